/*
 * Two ARM instruction-set variants; NativeLoader maps the device's CPU ABI string onto them.
 */
package unnamed;

public enum Abi {
	ArmeabiV7,
	Armeabi
}
