package com.eldanex.common.digest;

/**
 * Represents an exception caused by problems processing message
 * digest (hash) algorithms.
 */
public class TeamsDigestException extends Exception
{
    /**
     * Constructs an empty digest exception.
     */
    public TeamsDigestException()
    {
        // This is a checked exception, so callers of the Digest methods must catch or declare it.
        // Digest builds it from message text only, with no chained cause.
        super();
    }
    
    /**
     * Constructs a digest exception with the specified message.
     * 
     * @param msg The message for the exception.
     */
    public TeamsDigestException( String msg )
    {
        super(msg);
    }
    
    /**
     * Constructs a digest exception with the specified message
     * and chains the exception to the cause provided.
     * 
     * @param msg The message for the exception.
     * @param cause The exception that maps to this one.
     */
    public TeamsDigestException( String msg, Throwable cause )
    {
        super(msg, cause);
    }
}
