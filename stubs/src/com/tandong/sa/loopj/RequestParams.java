// Stand-in for the com.tandong.sa bundle (no registry serves it): the served loopj RequestParams.
package com.tandong.sa.loopj;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
