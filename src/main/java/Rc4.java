/**
 * Implements the RC4 stream cipher with the password bytes as key. The constructor runs the key
 * schedule once and keeps the permutation, and each call starts from a copy of it, so every record
 * uses the same keystream from position zero. Encrypting and decrypting are the same XOR, so both
 * methods produce identical output.
 */
public class Rc4 { 
    private byte[] initState;

    public Rc4(String password) { 
	// An empty password would make key.length zero in the modulo below; the forms reject empty
	// answers before constructing this.
	byte key[] = password.getBytes();
	initState = new byte[256];
	for (int i = 0; i < 256; i++) { 
	    initState[i] = (byte)i;
	}
	for (int i = 0, j = 0, ki = 0; i < 256; i++)  {
	    // Both operands are signed bytes, but masking with 0xFF keeps j within 0..255.
	    j = (j + key[ki] + initState[i]) & 0xFF;
	    byte t = initState[i];
	    initState[i] = initState[j];
	    initState[j] = t;
	    ki = (ki + 1) % key.length;
	}
    }

    public byte[] encrypt(byte src[]) {
	int i =0, j = 0;
	int size = src.length;
	byte[] workState = new byte[256];
	byte[] dst = new byte[size];
	System.arraycopy(initState, 0, workState, 0, workState.length);
	for (int k = 0; k < size; k++)  { 
	    i = (i + 1) & 0xFF;
	    j = (j + workState[i]) & 0xFF;
	    byte t = workState[i];
	    workState[i] = workState[j];
	    workState[j] = t; 
	    int idx = (workState[i] + workState[j]) & 0xFF;
	    dst[k] = (byte)(src[k] ^ workState[idx]);
	}
	return dst;
    }

    public byte[] decrypt(byte src[]) {
	int i =0, j = 0;
	int size = src.length;
	byte[] workState = new byte[256];
	byte[] dst = new byte[size];
	System.arraycopy(initState, 0, workState, 0, workState.length);
	for (int k = 0; k < size; k++)  { 
	    i = (i + 1) & 0xFF;
	    j = (j + workState[i]) & 0xFF;
	    byte t = workState[i];
	    workState[i] = workState[j];
	    workState[j] = t; 
	    int idx = (workState[i] + workState[j]) & 0xFF;
	    dst[k] = (byte)(src[k] ^ workState[idx]);
	}
	return dst;
    }
}
