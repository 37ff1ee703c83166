// Stand-in for the HttpGet bundled in the Baidu TTS SDK (a copy of loopj's): an ordinary HTTP GET
// request for Apache HttpClient.
package com.baidu.tts.loopj;

import org.apache.http.client.methods.HttpRequestBase;

import java.net.URI;

public class HttpGet extends HttpRequestBase {

    public HttpGet(String uri) {
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
