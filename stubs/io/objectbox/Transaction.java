// Stand-in for ObjectBox's Transaction: the write a cursor belongs to.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
