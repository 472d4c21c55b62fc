/*
 * Stand-in server: lawyers: search by city, category and name, sorted and paged; a lawyer's
 * introduction, customer notes and cases.
 */
package standin;

public class LawyerActions {

    static void register(StandInServer server) {
    }
}
