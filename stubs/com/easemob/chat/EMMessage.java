// Stand-in for the Easemob chat SDK: a chat message.
package com.easemob.chat;

public class EMMessage {
}
