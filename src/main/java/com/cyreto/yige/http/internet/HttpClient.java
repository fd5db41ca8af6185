/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. multPartURL writes each
 * PostParameter as a text or file part through writeHead, adds the main file part, ends the body
 * with the closing boundary and then reads the reply through readAll. The finally block
 * disconnects the connection whether the call returns or throws.
 */
package com.cyreto.yige.http.internet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends multipart/form-data POSTs over HttpURLConnection.
 */
public class HttpClient {

    /**
     * Must match the boundary named in the Content-Type header, and must not occur inside any
     * part's content.
     */
    private static final String BOUNDARY = "----YigeFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Posts each parameter as a text or file part, then file under fileParamName, and returns
     * the reply body; a transport failure or an HTTP error status throws.
     */
    public Response multPartURL(String fileParamName, String url, PostParameter[] params, File file)
            throws SystemException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (PostParameter param : params) {
                if (param.getFile() != null) {
                    writeFilePart(out, param.getName(), param.getFile());
                } else {
                    // Text parts get no Content-Type line, so writeHead receives null.
                    writeHead(out, "name=\"" + param.getName() + "\"", null);
                    out.write(param.getValue().getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            writeFilePart(out, fileParamName, file);
            // The closing delimiter is the boundary followed by a trailing "--"; without it the
            // body has no end.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();
            // Sends the request and waits for the reply; any status of 300 or above, redirects
            // included, becomes a SystemException.
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new SystemException("HTTP " + code + " from " + url, null);
            }
            return new Response(new String(readAll(connection.getInputStream()), "UTF-8"));
        } catch (IOException e) {
            // Wraps transport failures and unreadable files; the HTTP-status exception is not an
            // IOException, so it passes through unchanged.
            throw new SystemException("upload to " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeHead(DataOutputStream out, String disposition, String contentType) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        // Written as UTF-8 bytes so that non-ASCII names survive; writeBytes keeps only the low
        // byte of each char.
        out.write(("Content-Disposition: form-data; " + disposition + "\r\n").getBytes("UTF-8"));
        if (contentType != null) {
            out.writeBytes("Content-Type: " + contentType + "\r\n");
        }
        out.writeBytes("\r\n");
    }

    private void writeFilePart(DataOutputStream out, String name, File file) throws IOException {
        writeHead(out, "name=\"" + name + "\"; filename=\"" + file.getName() + "\"", "application/octet-stream");
        // Loads the whole file into memory before writing it.
        out.write(readAll(new FileInputStream(file)));
        out.writeBytes("\r\n");
    }

    /**
     * Reads in to its end and closes it.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
