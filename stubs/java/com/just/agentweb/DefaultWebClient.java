package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient (not served): only its OpenOtherPageWays choices. */
public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
