package com.telletix.licensing.gen3.localstore.persister.file;

/**
 * Unchecked carrier for an IOException raised inside the store Runnable, whose run method cannot
 * throw checked exceptions.
 */
public class FilePersisterIOException extends RuntimeException {

    private static final long serialVersionUID = 1380112147305928449L;

    public FilePersisterIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
