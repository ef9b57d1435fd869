/**
 * Callback that receives byte arrays through onBytes, plus an onDone call.
 */
public interface ByteListener {
	void onBytes(byte[] bytes);

	void onDone();
}
