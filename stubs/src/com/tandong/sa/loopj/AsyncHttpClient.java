// Stand-in for the com.tandong.sa bundle (no registry serves it): its loopj client is
// the served com.loopj.android:android-async-http one.
package com.tandong.sa.loopj;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Each request gets its own context over the client's shared one: the HttpClient 4.5 served in
	 * place of Android's keeps the request's connection in the context and checks it while sending,
	 * so requests under way at once (several lists reloading together) would fail on each other's
	 * released connections ("Connection has been shut down").
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
