package com.cydero.host;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What the app sends to Unity during a test: the Unity stand-in prints each message, and this rule
 * keeps what is printed.
 */
public class UnityMessages extends ExternalResource {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private PrintStream console;

    @Override
    protected void before() {
        console = System.out;
        System.setOut(new PrintStream(sent, true));
    }

    @Override
    protected void after() {
        System.setOut(console);
    }

    @Override
    public String toString() {
        return sent.toString();
    }
}
