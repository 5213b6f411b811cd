/*
 * Receives each event from the native speed check as decoded text.
 */
package com.dorviria.agent;

public interface AgentListener {

    void onContent(String content);
}
