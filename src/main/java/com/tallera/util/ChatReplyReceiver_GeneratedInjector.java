/*
 * Declares the one method a Hilt component implements to inject a ChatReplyReceiver.
 */
package com.tallera.util;

public interface ChatReplyReceiver_GeneratedInjector {
  void injectChatReplyReceiver(ChatReplyReceiver chatReplyReceiver);
}
