/*
 * Loads a native library once per LibrarySource class. An instance of the class is made, a library
 * stream is picked for the device's CPU ABI, and it is unpacked into a temporary file in the cache
 * directory. That file is passed to System.load and then deleted. Each failure step raises a
 * RuntimeException naming what went wrong.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import tiny.lib.misc.MiscUtils;

public final class NativeLoader {
	/**
	 * Maps each LibrarySource class to TRUE once its library is loaded, so repeat calls return at
	 * once.
	 */
	private static HashMap loaded = new HashMap();

	public static void load(Class type) {
		Object result = loaded.get(type);

		if (result != null && Boolean.TRUE.equals(result)) {
			return;
		}

		// A null instance leads to the "Error loading" exception below.
		LibrarySource source = (LibrarySource) MiscUtils.createInstance(type);
		ZipLibraryStream lib;
		File cacheDir;
		File file;

		if (source != null) {
			lib = pickLibrary(source);

			if (lib != null) {
				cacheDir = MiscUtils.getContext().getCacheDir();

				cacheDir.mkdirs();
				file = ZipLibraryStream.getTempFile(cacheDir);

				if (file != null) {
					try {
						if (lib.unpackTo(file)) {
							// The class is recorded only after System.load returns, so a failed
							// load is tried again on the next call.
							System.load(file.getAbsolutePath());

							loaded.put(type, true);
						}
						else {
							throw new IOException("Unpack error");
						}
					}
					catch (Exception e) {
						throw new RuntimeException("Can't extract " + file.getAbsolutePath(), e);
					}
					finally {
						// Runs whether or not loading succeeded, so no temporary copy stays in the
						// cache directory.
						if (file.exists()) {
							file.delete();
						}
					}
				}
				else {
					throw new RuntimeException("Can't find location of library " + source.getLibraryName());
				}
			}
			else {
				throw new RuntimeException("Can't find library " + source.getLibraryName());
			}
		}
		else {
			throw new RuntimeException("Error loading " + type.getName());
		}
	}

	/**
	 * Tries the full lower-cased ABI string, then shorter forms cut at the last '-'. Example:
	 * "armeabi-v7a" maps to ArmeabiV7; if no library comes back it becomes "armeabi" (Armeabi),
	 * then "", which ends the loop with null. An ABI that does not start with "armeabi" throws at
	 * once.
	 */
	private static ZipLibraryStream pickLibrary(LibrarySource source) {
		String platform = Build.CPU_ABI;
		int pos;

		Abi abi;
		ZipLibraryStream result = null;

		do {
			if (StringUtils.isEmpty(platform)) {
				abi = Abi.Armeabi;
			}
			else {
				platform = platform.toLowerCase();

				if (platform.startsWith("armeabi-v7")) {
					abi = Abi.ArmeabiV7;
				}
				else if (platform.startsWith("armeabi")) {
					abi = Abi.Armeabi;
				}
				else {
					throw new RuntimeException("Unsupported arch " + platform);
				}
			}

			result = source.getLibrary();

			if (result == null) {
				pos = platform.lastIndexOf('-');

				if (pos < 0) {
					platform = "";
				}
				else {
					platform = platform.substring(0, pos);
				}
			}
		}
		while(result == null && platform.length() > 0);

		return result;
	}
}
