/*
 * Downloads one URL into a named file under a directory as a prioritised job, sending no request
 * when that file already exists. onRun streams the response body to disk in 4096-byte chunks and
 * sets downloaded only after the stream is flushed and closed. Any exception it throws goes to
 * shouldReRunOnThrowable to decide on a retry. Callers match a finished job to its file through
 * getFileName, getFileId and isDownloaded.
 */
package com.calnevik.localizer.asynctask;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadJob extends Job {
	private final String url;
	private final String fileName;
	private final File directory;
	private final OkHttpClient httpClient;
	private final long fileId;
	private boolean downloaded = false;

	public FileDownloadJob(int priority, String url, String fileName, File directory, OkHttpClient client, long fileId) {
		super(new Params(priority));
		this.url = url;
		this.fileName = fileName;
		this.directory = directory;
		this.fileId = fileId;
		httpClient = client;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileId() {
		return fileId;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Exception {
		File output = new File(directory + File.separator + fileName);

		if (output.exists()) {
			downloaded = true;
			return;
		}

		// mkdirs creates any missing parent directories and its result is not checked; a directory
		// that still cannot be written makes the FileOutputStream throw, which goes to the retry
		// policy.
		directory.mkdirs();

		Response response = null;
		InputStream is = null;

		try {
			Request request = new Request.Builder()
					.url(url)
					.build();

			response = httpClient.newCall(request).execute();

			if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

			is = response.body().byteStream();

			FileOutputStream fos = new FileOutputStream(output);
			int read;
			byte[] buffer = new byte[4096];
			while ((read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
			fos.flush();
			fos.close();
			downloaded = true;
		} finally {
			// A body cut off part way leaves no partial file for the retry to take as done.
			if (!downloaded) output.delete();
			if (is != null) is.close();
			if (response != null) response.body().close();
		}
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {

	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// runCount counts runs so far: failures on runs 1 through 4 are retried, and a failure
		// with runCount 5 cancels the job.
		return runCount < 5 ? RetryConstraint.RETRY : RetryConstraint.CANCEL;
	}
}
