/*
 * Presents data that a subclass produces chunk by chunk as an InputStream, and unpacks the first
 * entry of the zip archive it carries into a file. Subclasses supply chunkSize and nextChunkSize.
 * fillBuffer sums nextChunkSize results until enough bytes are counted or a chunk of 0 arrives.
 * read(byte[]) and skip advance a private position. unpackTo reads through a BufferedInputStream
 * sized to chunkSize wrapped in a ZipInputStream. getTempFile picks an unused file name in a
 * storage directory.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipLibraryStream extends InputStream {
    /**
     * Must be positive: fillBuffer divides by it, and unpackTo uses it for both buffer sizes.
     */
    protected int chunkSize;
    protected int dataSize;
    
	public int getDataSize() {
		return dataSize;
	}

	private int position = 0;
    
	/**
	 * Returns the byte count of the next chunk; 0 ends fillBuffer's loop.
	 */
	protected abstract int nextChunkSize();
	/**
	 * Returns the sum of nextChunkSize results, looping while that sum is below count and stopping
	 * early at a zero chunk, so the total can exceed count. For offset 10 and chunkSize 4,
	 * chunkStart is 8 and bufOffset is 2.
	 */
	private int fillBuffer(int offset, int count) {
		int bytesRead = 0;

		// start of the chunk that contains offset
		int chunkStart = chunkSize * (offset / chunkSize);

		int fillCount;
		int bufOffset = offset - chunkStart;

		while (bytesRead < count) {
			if (chunkSize - bufOffset > count - bytesRead)
				fillCount = count - bytesRead;
			else
				fillCount = chunkSize;

			int readCount = nextChunkSize();
			if (readCount == 0)
				break;
			bytesRead += readCount;

			// now in middle of stream
			bufOffset = 0;

		}
		return bytesRead;
	}
	
	@Override
	public int read() {
		byte[] b = new byte[1];
		fillBuffer(position++, 1);
		return (int) b[0];
	}
	
	@Override
	public int available() {
		return 0;
	}
	@Override
	public void close() throws IOException {
		super.close();
	}
	@Override
	public void mark(int readlimit) {}
	@Override
	public boolean markSupported() {
		return false;
	}
	@Override
	public int read(byte[] buffer) {
		// Advances position by whatever fillBuffer counted.
		int readed = fillBuffer(position, buffer.length);
		position += readed;
		return readed;
	}
	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		// InputStream's default implementation reads one byte at a time through read().
		return super.read(buffer, offset, count);
	}
	@Override
	public void reset() throws IOException {
		throw new IOException("Unsupported operation");
	}
	@Override
	public long skip(long byteCount) {
		// Moves position without calling nextChunkSize, and always reports the full count as
		// skipped.
		position += byteCount;
		return byteCount;
	}
	
	/**
	 * Tries names from System.nanoTime until none exists, without creating the file. Only if that
	 * throws does it fall back to File.createTempFile, and then to a fixed name that may already
	 * exist.
	 */
	public static File getTempFile(File storageDir) {
		File soFile = null;
		try {
			do {
				String fileNameBase = Long.toString(System.nanoTime());
				soFile = new File(storageDir, fileNameBase);
			} while (soFile.exists());
		} catch (Exception err) {
			try {
				soFile = File.createTempFile("lib", ".so", storageDir);
			} catch (Exception err2) {
				try {
					// last try with a fixed file name
					soFile = new File(storageDir, "libnative_tmp.so");
				} catch (Exception err3) {
					DebugLog.log("Assertion wtf");
					soFile = null;
				}
			}
		}
		return soFile;
	}
	
	/**
	 * Copies only the first zip entry into soFile, in pieces of chunkSize bytes, and returns true
	 * when soFile then exists. No entry, a missing file or any exception gives false and is
	 * logged. FileOutputStream creates or truncates soFile. All three streams are closed in
	 * finally, and each close failure is logged separately.
	 */
	public boolean unpackTo(File soFile) {

		boolean res = true;

		BufferedInputStream in = null;
		FileOutputStream out = null;
		ZipInputStream zipStream = null;
		
		try {
			in = new BufferedInputStream(this, chunkSize);
			zipStream = new ZipInputStream(in);

			out = new FileOutputStream(soFile);

			ZipEntry ze = zipStream.getNextEntry();

			if (ze != null) {
				byte[] buffer = new byte[chunkSize];
				int count;

				while ((count = zipStream.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}

			} else
				throw new Exception("Zip stream error");

			if (soFile != null)
				if (soFile.exists()) {
					res = true;
				} else
					throw new Exception("File not found");
		} catch (Exception err) {
			res = false;
			DebugLog.error("Error unpacking ib stream", err);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception err) {
					DebugLog.error("Error unpacking ib stream", err);
				}
			if (out != null)
				try {
					out.close();
				} catch (Exception err) {
					DebugLog.error("Error unpacking ib stream", err);
				}
			if (zipStream != null)
				try {
					zipStream.close();
				} catch (Exception err) {
					DebugLog.error("Error unpacking ib stream", err);
				}
		}

		return res;
		
	}
}
