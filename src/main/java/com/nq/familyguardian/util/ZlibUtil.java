/*
 * Raw zlib compression helpers on byte arrays, in two styles. deflate and inflate print and
 * swallow errors and return whatever output was produced. deflateBest and inflateFully rethrow
 * failures through sneakyThrow without declaring them. All four size their working buffer from the
 * input length and append each chunk to a ByteArrayOutputStream.
 */
package com.nq.familyguardian.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibUtil {

	public static byte[] deflate(byte[] data) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {

			int startIndex = 0;
			// Output is drained in chunks the size of the input. For empty input the buffer has
			// length 0, so the first deflate call returns 0 and the result is empty.
			byte[] zipByte = new byte[data.length];

			int endIndex = -1;

			Deflater defl = new Deflater();

			defl.setInput(data);
			defl.finish();

			// After finish, deflate returns 0 once every compressed byte has been written out,
			// which ends the loop.
			while (endIndex != 0) {
				endIndex = defl.deflate(zipByte);
				bos.write(zipByte, startIndex, endIndex);
			}
			defl.end();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	public static byte[] inflate(byte[] data) {
		int size = -1;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Inflater inflater = new Inflater();
		try {

			inflater.setInput(data, 0, data.length);

			byte[] buff = new byte[data.length];

			// Stops on the first call that yields nothing. On malformed data the
			// DataFormatException is caught, and the bytes decoded so far are returned.
			while (size != 0) {
				size = inflater.inflate(buff);
				output.write(buff, 0, size);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inflater.end();
		}

		return output.toByteArray();
	}
	
	public static byte[] deflateBest(byte[] unzippedContent){
	    try{
	        final Deflater compressor = new Deflater();
	        byte[] zippedContent = null;

	        compressor.reset();
	        compressor.setLevel(Deflater.BEST_COMPRESSION);
	        compressor.setInput(unzippedContent, 0, unzippedContent.length);
	        compressor.finish();

	        final ByteArrayOutputStream baos = new ByteArrayOutputStream(unzippedContent.length);

	        try{
	            // At least 64 bytes, so tiny inputs are not drained only a few bytes at a time.
	            final byte[] buf = new byte[Math.max(unzippedContent.length, 64)];

	            while (!compressor.finished()) {
	                final int count = compressor.deflate(buf);

	                baos.write(buf, 0, count);
	            }

	            zippedContent = baos.toByteArray();

	            compressor.end();
	        }
	        catch (Exception ex) {
	            // Wrapped in a plain Exception, which the outer catch passes to sneakyThrow, so
	            // callers receive this wrapper rather than the original exception.
	            throw new Exception(ex);
	        }
	        finally{
	            baos.close();
	        }

	        return zippedContent;
	    }
	    catch (Exception ex) {
	        throw sneakyThrow(ex);
	    }
	}
	
	public static byte[] inflateFully(byte[] zippedContent){
	    try{
	        Inflater decompressor = new Inflater();
	        byte[] unzippedContent = null;

	        decompressor.reset();
	        decompressor.setInput(zippedContent, 0, zippedContent.length);

	        final byte[] buf = new byte[zippedContent.length];

	        final ByteArrayOutputStream baos = new ByteArrayOutputStream(zippedContent.length);

	        try{

	            while (!decompressor.finished()) {
	                final int count = decompressor.inflate(buf);
	                // A zero-byte result while the stream is unfinished and waiting for input or a
	                // dictionary means the data is truncated. Throwing here ends what would
	                // otherwise be an endless loop.
	                if (count == 0 && !decompressor.finished() && (decompressor.needsInput() || decompressor.needsDictionary())) {
	                    throw new DataFormatException("incomplete zlib data");
	                }

	                baos.write(buf, 0, count);
	            }

	            unzippedContent = baos.toByteArray();
	        }
	        catch (DataFormatException ex) {
	            throw new Exception(ex);
	        }
	        finally{
	            decompressor.end();
	            baos.close();
	        }

	        return unzippedContent;
	    }
	    catch (Exception ex) {
	        throw sneakyThrow(ex);
	    }
	}

	// Rethrows the given exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	    // The cast to T is unchecked and erased, so any Throwable passes through unchanged. The
	    // RuntimeException return type lets callers write throw sneakyThrow(ex), so the compiler
	    // sees that branch end.
	    throw (T) thrown;
	}

}
