/*
 * A Reader over an Iterator of strings that hands out their characters in order, pulling the next
 * string only when the current one is used up. Reads, chunk advance and the readiness check all
 * synchronize on the Reader's lock, and close drops the iterator so later reads fail.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

// Reads a strings from String iterator and makes them readable as one continuous stream of characters
public final class IteratorReader extends Reader {
	/**
	 * Chunk being read, index of the next char in it, and its length; with null and 0 at the
	 * start, the first read fetches a chunk.
	 */
	private String current;
	private int position;
	private int length;
	private Iterator iterator;
	
	public IteratorReader(Iterator iterator) {
		this.iterator = iterator;		
	}
	
	@Override
	public void close() {
		this.iterator = null;
	}
	
	private void ensureOpen() throws IOException {
		if (iterator == null) {
			throw new IOException("IteratorReader is closed");
		}
	}
	
	/**
	 * Resets position and loads the next element; a null element counts as an empty chunk of
	 * length 0, and an element that is not a String fails the cast.
	 */
	private boolean nextChunk() {
		if (iterator == null) {
			return false;
		}
	
		position = 0;
	
		if (iterator.hasNext()) {
			this.current = (String) iterator.next();
			this.length = (this.current == null) ? 0 : this.current.length();
			return true;
		}
		
		this.current = null;
		this.length = 0;
		return false;
	}
	
	// mark/reset method not supported for this reader
	@Override
	public boolean markSupported () {
		return false;
	}
	
	@Override
	public int read() throws IOException {
		synchronized (lock) {
			ensureOpen();
			// Empty or null chunks have length 0, so the loop skips over them until it finds a
			// character or the iterator runs out.
			while(true) {
				if (position < length) {
					return current.charAt(position++);
				}
				
				if (!nextChunk()) {
					return -1;
				}
			}
		}
	}
	
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		synchronized (lock) {
			ensureOpen();
			// Or-ing off and len catches either one being negative in a single test.
			if ((off | len) < 0 || off > cbuf.length || cbuf.length - off < len) {
				throw new IndexOutOfBoundsException(String.format("Array out of bound: %d, %d, %d", cbuf.length, off, len));
			}
			if (len == 0) {
				return 0;
			}
			
			int unread;
			int readTo;
			
			while (true) {
				if (position < length) {
					// A call copies from at most one chunk: with chunks "abc" and "de" and len 5,
					// the first call returns 3 and the second returns 2.
					readTo = (position + len > length) ? length : (position + len);
					
					current.getChars(position, readTo, cbuf, off);

					unread = readTo - position;
					position = readTo;
					
					return unread;
				}

				if (!nextChunk()) {
					return -1;
				}
			
			}
		}
	}
	
	@Override
	public boolean ready() throws IOException {
		// Reports true whenever the reader is open, because reads never block beyond the iterator
		// itself.
		synchronized(lock) {
			ensureOpen();
			return true;
		}
	}
}
