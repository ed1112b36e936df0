package vn.veldetra.its.mytvnet.tcpconnection;

/**
 * A class with no fields or methods.
 */
class EmptyPlaceholder {
}
