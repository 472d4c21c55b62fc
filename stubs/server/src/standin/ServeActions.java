/*
 * Stand-in server: notes a user leaves for the lawyer of a service record.
 */
package standin;

public class ServeActions {

    static void register(StandInServer server) {
    }
}
