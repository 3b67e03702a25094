/*
 * Runs one update request off the UI thread. It checks connectivity, POSTs the request body, reads
 * a 2xx response fully into memory, lets the request parse it, and reports through the request's
 * deliverResult with the given callback. Before delivery, failures set errorCode to -1 for no
 * network or an I/O error, -2 for a non-2xx status, or Integer.MIN_VALUE for a null body or any
 * other exception, along with errorMessage. The executor's cancelled flag is checked before
 * sending and after reading, and when it is set the task returns without delivering anything.
 */
package app.update.request;

import android.content.Context;
import android.os.Looper;

import app.util.AppUtils;

import app.update.ResultCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateRequestTask implements Runnable {
	public final RequestExecutor executor;
	public final Request request;
	public final ResultCallback callback;

	public UpdateRequestTask(RequestExecutor executor, Request request, ResultCallback callback) {
		this.executor = executor;
		this.request = request;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		final RequestExecutor executor = this.executor;
		final Request request = this.request;
		final ResultCallback resultCallback = this.callback;
		
		HttpURLConnection connection = null;
		byte[] result = null;
		
		// Network I/O must not block the main looper, so calling run on the UI thread throws
		// instead of proceeding.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("This thread(ui) forbids invoke.");
		}
		
		if (!AppUtils.isNetworkAvailable(request.context)) {
			String message = request.getDefaultErrorMessage();
			request.errorCode = -1;
			request.errorMessage = message;
			request.deliverResult(resultCallback);
			return;
		}
		
		try {
			URL url = new URL(request.getUrl());
			connection = AppUtils.openConnection(request.context, url);
			connection.setRequestMethod("POST");
			
			// A null body is reported as a failure before any bytes are written to the connection.
			if((result = request.getRequestBody()) == null)
			{
				String message = request.getDefaultErrorMessage();
				request.errorCode = Integer.MIN_VALUE;
				request.errorMessage = message;
				request.deliverResult(resultCallback);
				return;
			}
			
			if(executor.cancelled)
			{
				return;
			}
			
			OutputStream osw = new BufferedOutputStream(connection.getOutputStream());
			osw.write(result);
			osw.flush();
			osw.close();
			
			int code = connection.getResponseCode();
			
			// Only codes 200 through 299 count as success; for example, 299 is read as a response
			// while 300 falls through to the error branch.
			if((code >= 200) && (code < 300))
			{
				byte[] buffer = new byte[512];
				int size = -1;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				InputStream inputStream = connection.getInputStream();
				while ((size = inputStream.read(buffer)) != -1) {
					stream.write(buffer, 0, size);
				}
				
				result = stream.toByteArray();
				stream.flush();
				stream.close();
				
				if(executor.cancelled)
				{
					return;
				}
				
				request.parseResponse(result);
				request.deliverResult(resultCallback);
				return;
			}
			else
			{
				Context context = request.context;
				String message = context.getString(AppUtils.getStringId(context, "bdp_update_request_net_error"));
				request.errorCode = -2;
				request.errorMessage = message;
				request.deliverResult(resultCallback);
			}
		}catch(IOException e){
			String message = request.getDefaultErrorMessage();
			request.errorCode = -1;
			request.errorMessage = message;
			request.deliverResult(resultCallback);
			
			message = e.getMessage();
		}catch(Exception e){
			String message = e.getMessage();
			request.errorCode = Integer.MIN_VALUE;
			request.errorMessage = message;
			request.deliverResult(resultCallback);
			
			message = e.getMessage();
		} finally{
			// This runs on every exit path, including the early returns, so a connection that was
			// opened is disconnected.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
