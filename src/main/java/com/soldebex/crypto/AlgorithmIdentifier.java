/*
 * Empty AutoCloseable whose close does nothing, so it can sit in a try-with-resources block.
 */
package com.soldebex.crypto;

public class AlgorithmIdentifier implements AutoCloseable{
    @Override
    public void close() {
    }
}
