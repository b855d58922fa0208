package android.free.antivirus;

/**
 * One signature of the virus definitions: the id of the virus and the bytes that mark it.
 */
public class Signature {

	private int id;
	private byte[] signature;

	public Signature(int id, byte[] signature) {
		this.id = id;
		this.signature = signature;
	}

	public int getId() {
		return id;
	}

	public byte[] getSignature() {
		return signature;
	}
}
