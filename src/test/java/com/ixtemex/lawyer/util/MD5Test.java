package com.ixtemex.lawyer.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MD5Test {

    @Test
    public void hashesAsUpperCaseHex() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", new MD5().getMD5ofStr("123456"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", new MD5().getMD5ofStr(""));
    }
}
