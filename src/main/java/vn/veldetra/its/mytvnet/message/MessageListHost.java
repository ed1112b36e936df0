/*
 * Lets the list fragment get the message list's data id.
 */
package vn.veldetra.its.mytvnet.message;

public interface MessageListHost {
    byte getIdDataMessageList();
}
