/*
 * Wraps localizer failures in the core exception type and turns any exception into one readable
 * diagnostic line. The constructors pass their arguments straight to CalnevikCoreException, either
 * as a cause or as one or two error codes.
 */
package com.calnevik.localizer.error;

import com.calnevik.core.exception.CalnevikCoreException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LocalizerException extends CalnevikCoreException
{
    private static final String CAUSE = "Cause: ";
    private static final String STACKTRACE = "StackTrace: ";
    private static final String MESSAGE = "Message: ";
    private static final String DELIMETER = ", ";
    
    public LocalizerException(Exception e)
    {
        super(e);
    }
    
    public LocalizerException(String errorCode)
    {
        super(errorCode);
    }
    
    public LocalizerException(String errorCode, String existingErrorCode)
    {
        super(errorCode, existingErrorCode);
    }
    
    /**
     * Appends "Message: <msg>, " if there is a message, then "Cause: <cause>" with no delimiter
     * after it, then "StackTrace: " and the printed trace. A null exception gives an empty string,
     * and an exception with message "x" and no cause gives "Message: x, StackTrace: ..." followed
     * by the trace text.
     */
    public static String toDiagnosticString(Exception e)
    {
        String result = "";
        if (e != null)
        {
            if (e.getMessage() != null)
            {
                result += MESSAGE + e.getMessage() + DELIMETER;
            }
            if (e.getCause() != null)
            {
                result += CAUSE + e.getCause();
            }
            if (e.getStackTrace() != null)
            {
                StringWriter errors = new StringWriter();
                // printStackTrace writes the whole trace, including any "Caused by" chain, into
                // the StringWriter, so the trace text can repeat the cause written just before it.
                e.printStackTrace(new PrintWriter(errors));
                
                result += STACKTRACE + errors.toString();
            }
        }
        
        return result;
    }
}
