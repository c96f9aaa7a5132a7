/*
 * Runs Test.main with System.out captured in a buffer and checks that the printed text contains
 * 123.
 */
package com.cylarix.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/** Test.main runs in a plain JVM, without Android. */
public class TestTest {

    @org.junit.Test
    public void mainRunsOnItsOwn() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Test.main(new String[0]);
        } finally {
            // Restored in finally so that later tests print normally even when main throws.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("123"));
    }
}
