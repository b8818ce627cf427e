/**
 * Holds one key/value entry and its store id, and converts it to and from the stored byte layout.
 * Each char is written as two big-endian bytes: the key, then a zero char, then the value. unpack
 * marks a record readable only when it finds that zero separator, and otherwise shows placeholder
 * text.
 */
public class Record { 
    String key;
    String value;
    int    rid;
    boolean readable;

    byte[] pack() { 
	int lenKey = key.length();
	int lenValue = value.length();
	byte[] buf = new byte[2*(lenKey + lenValue + 1)];
	int offs = 0;
	for (int i = 0; i < lenKey; i++) { 
	    char ch = key.charAt(i);
	    buf[offs]   = (byte)(ch >> 8);
	    buf[offs+1] = (byte)ch;
	    offs += 2;
	}
	offs += 2;
	for (int i = 0; i < lenValue; i++) { 
	    char ch = value.charAt(i);
	    buf[offs]   = (byte)(ch >> 8);
	    buf[offs+1] = (byte)ch;
	    offs += 2;
	}
	return buf;
    }

    void unpack(byte[] buf) { 
	char[] chars = new char[buf.length/2];
	int separator = -1;
	for (int i = 0; i < chars.length; i++) { 
	    // The low byte is masked so it is not sign-extended; for example, bytes 0x00 and 0x41 give
	    // 'A'.
	    if ((chars[i] = (char)((buf[2*i] << 8) | (0xFF & buf[2*i+1]))) == 0) { 
		separator = i;
	    }
	}
	if (separator < 0) {
	    key = "***";
	    value = "???";
	} else { 
	    readable = true;
	    key = new String(chars, 0, separator);
	    value = new String(chars, separator+1, chars.length-separator-1);
	}
    }

    Record(int rid, byte[] data) { 
	this.rid = rid;
	unpack(data);
    }

    Record(String key, String value) { 
	this.key = key;
	this.value = value;
    }    
}
