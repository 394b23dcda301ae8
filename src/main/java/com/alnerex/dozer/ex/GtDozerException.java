/*
 * Unchecked exception that carries only a message, for Dozer-related errors.
 */
package com.alnerex.dozer.ex;

public class GtDozerException extends RuntimeException
{
	public GtDozerException(String message)
    {
        super(message);
    }
    
}
