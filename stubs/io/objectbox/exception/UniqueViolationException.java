// Stand-in for ObjectBox's UniqueViolationException: a put would give two objects the same value of a unique property.
package io.objectbox.exception;

public class UniqueViolationException extends DbException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
