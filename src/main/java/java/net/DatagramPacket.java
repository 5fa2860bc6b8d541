/*
 * Holds a caller-supplied byte buffer, the count of bytes in use within it, and an address and
 * port for one datagram. Both constructors and setLength keep the length no greater than the
 * buffer size. setPort keeps the port within 0 to 65535. Every accessor is synchronized on the
 * packet.
 */
package java.net;

public final class DatagramPacket {

/*************************************************************************/

private byte[] data;
private int length;
private int offset;
private int port;
private InetAddress address;

public DatagramPacket(byte buf[], int length) {
    // The length must lie between 0 and buf.length; the array itself is stored by reference, so
    // later changes to buf show up in the packet.
    if(length > buf.length || length < 0) {
        throw new IllegalArgumentException();
    }

    this.data = buf;
    this.length = length;
}

public DatagramPacket(byte buf[], int length, InetAddress address, int port) {
    if(length > buf.length || length < 0) {
        throw new IllegalArgumentException();
    }

    // Masking keeps only the low 16 bits, so any port outside 0..65535 differs from its masked
    // value: 70000 & 0xFFFF is 4464, and -1 becomes 65535, so both are rejected.
    if ((port & 0xFFFF) != port) {
        throw new IllegalArgumentException();
    }

    this.data = buf;
    this.length = length;
    this.address = address;
    this.port = port;
}

public synchronized InetAddress getAddress() { return address; }

public synchronized int getPort() { return port; }

public synchronized byte[] getData() { return data; }

public synchronized int getLength() { return length; }

public synchronized void setAddress(InetAddress iaddr) { address = iaddr; }

public synchronized void setPort(int iport) {
    if ((iport & 0xFFFF) != iport) {
        throw new IllegalArgumentException();
    }
    port = iport;
}

public synchronized void setData(byte ibuf[]) {
    if(ibuf == null) {
        throw new NullPointerException();
    }
    data = ibuf;
    offset = 0;
    // The length is reset to cover the whole new buffer, and setLength then checks against this
    // new buffer because data is assigned first.
    setLength(ibuf.length);
}

public synchronized void setLength(int ilength) {
    if(ilength > data.length) {
        throw new IllegalArgumentException();
    }
    length = ilength;
}

/*************************************************************************/

} /* ends class DatagramPacket */
