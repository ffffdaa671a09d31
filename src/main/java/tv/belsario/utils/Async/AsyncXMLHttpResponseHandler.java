/*
 * Parses an HTTP response body as XML with a caller-supplied SAX DefaultHandler, which keeps
 * whatever it builds, so the body bytes are never passed on. processResponseBody streams the body
 * into the handler, and the success and failure messages are relayed to abstract callbacks without
 * the body. Parser errors surface as IOException. A SAXParserSuccessInterruptionException thrown
 * from the handler ends parsing early and counts as normal completion.
 */
package tv.belsario.utils.Async;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AsyncXMLHttpResponseHandler<T extends DefaultHandler> implements IAsyncHttpResponseHandler {

    /**
     * The same handler instance receives the parse events and holds their results, so subclasses
     * read parsed data from it.
     */
    public T mParser;

    public AsyncXMLHttpResponseHandler(T parser) {
        mParser = parser;
    }


    @Override
    public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        // responseBody is ignored here, since processResponseBody hands back null rather than the
        // bytes.
        onSuccess(statusCode, headers);
    }

    public abstract void onSuccess(int statusCode, Header[] headers);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable);

    @Override
    public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error);
    }

    /**
     * Parses the response stream with the SAX handler held in mParser.
     *
     * @param inputStream Input stream of the response body
     * @return always null, the parsed result is kept by the handler
     */
    @Override
    public byte[] processResponseBody(final InputStream inputStream, int contentLength) throws IOException {
        if (inputStream != null) {
            try {
                // Parse the XML in the stream
                SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
                // Do not resolve external entities
                try {
                    // Each setFeature call may throw on a parser that lacks the feature; the
                    // exception is ignored so parsing still proceeds with that parser's defaults.
                    mySAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    mySAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
                mySAXParser.parse(inputStream, mParser);
            } catch (SAXParserSuccessInterruptionException e) {
                // NoOp
            } catch (Exception e) {
                // Any other failure, including parser configuration and malformed XML, is wrapped
                // so it propagates as an IOException.
                throw new IOException("SAX XML parser exception", e);
            }
        }
        // Returned both for a null stream and after parsing, since results live in mParser.
        return null;
    }

    public static class SAXParserSuccessInterruptionException extends SAXException {

    }
}
