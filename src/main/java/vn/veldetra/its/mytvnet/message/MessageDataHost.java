/*
 * Lets the detail fragment get the message list's data id.
 */
package vn.veldetra.its.mytvnet.message;

public interface MessageDataHost {
    byte getIdDataMessageList();
}
