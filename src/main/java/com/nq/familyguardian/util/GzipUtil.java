/*
 * Gzip compression and decompression between streams, plus byte-array wrappers that run the stream
 * methods over in-memory buffers. Data is copied in 1024-byte chunks until read returns -1.
 */
package com.nq.familyguardian.util;

import com.nq.familyguardian.common.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtil {
    
    public static void gzipStream(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gzip;
        // The two-argument constructor with syncFlush false behaves like the one-argument form.
        // Android added that constructor in API 19, and this branch keeps it behind
        // CommonUtils.isKitKatOrLater.
        if(CommonUtils.isKitKatOrLater()){
            gzip = new GZIPOutputStream(out, false);
        }else{
            gzip = new GZIPOutputStream(out); 
        }
        byte[] array = new byte[1024];
        int read = 0;
        while( (read = in.read(array, 0, array.length))!=-1){
            gzip.write(array, 0, read);
        }
        // finish writes the gzip trailer, and close then also closes out. The input stream is left
        // open for the caller.
        gzip.finish();
        gzip.flush();
        gzip.close();
    }
    
    public static byte[] gzip(byte data[]) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gzipStream(in, out);
        // Taken only after gzipStream has finished the stream, so the array holds the complete
        // gzip output, trailer included.
        byte[] compressedData = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return compressedData;
    }

    public static void gunzipStream(InputStream in, OutputStream out) throws IOException {
        // The GZIPInputStream constructor reads the gzip header at once, so input that is not gzip
        // throws IOException here.
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int n;
        while( (n = ungzip.read(buffer, 0, buffer.length))!=-1){
            out.write(buffer, 0, n);
        }
        // Closing the gzip stream also closes in, while out is left open.
        ungzip.close();
    }
    
    public static byte[] gunzip(byte data[]) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gunzipStream(in, out);
        byte[] gunzippedData = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return gunzippedData;
    }

}
