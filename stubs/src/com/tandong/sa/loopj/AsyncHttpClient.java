// Stand-in for the com.tandong.sa bundle (no registry serves it): its loopj client is
// the served com.loopj.android:android-async-http one, with one change: each request gets its own
// HTTP context over the shared one, since loopj 1.4.5 hands the same context to requests that run
// at once and one of them then finds its connection shut down.
package com.tandong.sa.loopj;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// BasicHttpContext with a parent reads attributes through to the shared context but keeps
		// each request's own writes to itself.
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
