/*
 * Posts an ExceptionLog for the Localizer module to the endpoint in the background. execute must
 * get four values in order: the exception, a type, an error code and a message. The last three are
 * turned into text with String.valueOf, so a null becomes the text null.
 */
package com.calnevik.localizer.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.ExceptionLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @hide
 */
public class InsertExceptionLog extends AsyncTask<Object, Void, Void>{
	private String sessionKey;
	
	public InsertExceptionLog(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		try {
			Exception ex = (Exception) params[0];
			String exceptionType = String.valueOf(params[1]);
			String errorCode = String.valueOf(params[2]);
			String errorMessage = String.valueOf(params[3]);

			Indooraendpoint api = CloudEndpointUtils.configure(new Indooraendpoint.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build();
			ExceptionLog exceptionLog = new ExceptionLog();
			exceptionLog.setExceptionType(exceptionType);
			exceptionLog.setModule("Localizer");		
			// Type Error records the given code and message and ignores the exception; other types
			// record the exception's cause, message and full stack trace, or the text Null
			// Exception when none is given.
			if(exceptionType.equals("Error")) {
				exceptionLog.setMessage(errorMessage);
				exceptionLog.setErrorCode(errorCode);
			} else if(ex == null) {
				exceptionLog.setMessage("Null Exception");
			} else {
				if(ex.getCause() != null)
					exceptionLog.setCause(ex.getCause().toString());
				if(ex.getMessage() != null)
					exceptionLog.setMessage(ex.getMessage());
				if(ex.getStackTrace() != null) {
					StringWriter sw = new StringWriter();
					ex.printStackTrace(new PrintWriter(sw));
					exceptionLog.setStackTrace(sw.toString());
				}
			}
			api.postExceptionLog(exceptionLog).set("sk", sessionKey).execute();
		} catch(Exception e) {
			return null;
		}
		return null;
	}
}
