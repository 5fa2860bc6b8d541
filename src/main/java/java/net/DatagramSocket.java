/*
 * Builds a UDP socket by loading a DatagramSocketImpl class named from the impl.prefix system
 * property, then creating and binding it. Send, receive, option and close calls are handed to that
 * implementation, with security manager checks placed around send, receive and getLocalAddress.
 * The loaded class is cached in a static field and shared by all sockets. Binding goes through the
 * socketBind hook, which MulticastSocket overrides to set address reuse first.
 */
package java.net;

import java.io.IOException;

public class DatagramSocket {

/*************************************************************************/

    /**
     * The underlying datagram socket implementation.
     */
    DatagramSocketImpl socketImpl;


/*************************************************************************/

public DatagramSocket() throws SocketException
{
    this(0, null);
}

public DatagramSocket(int port) throws SocketException
{
    this(port, null);
}

public DatagramSocket(int port, InetAddress laddr) throws SocketException
{
    // The range check runs before any security check or class loading, so a bad port never creates
    // an implementation.
    if ((port < 0) || (port > 65535)) {
        throw new IllegalArgumentException("Port requested is out of bounds");
    }
    if (System.getSecurityManager() != null) {
        System.getSecurityManager().checkListen(port);
    }

    // Create the datagram socket implementation
    try {
        // The class is looked up only once, on first construction; with the property unset it is
        // java.net.PlainDatagramSocketImpl. A later change to impl.prefix has no effect on this
        // lookup.
        if (datagramClass == null) {
            datagramClass = Class.forName("java.net." + System.getProperty("impl.prefix", "Plain") + "DatagramSocketImpl");
        }
        socketImpl = (DatagramSocketImpl) datagramClass.newInstance();
    } catch (IllegalAccessException e) {
        throw new SocketException("Error resolving " + "java.net." + System.getProperty("impl.prefix", "Plain") + "DatagramSocketImpl");
    } catch (ClassNotFoundException e) {
        throw new SocketException("Error resolving java.net." + System.getProperty("impl.prefix", "Plain") + "DatagramSocketImpl");
    } catch (InstantiationException e) {
        throw new SocketException("Error resolving " + "java.net." + System.getProperty("impl.prefix", "Plain") + "DatagramSocketImpl");
    }

    // create & bind the socket
    socketImpl.create();
    // A null local address becomes somelocalAddress, the zero address that means any local
    // interface. socketBind may be overridden, so subclass binding code runs inside this
    // constructor.
    socketBind(port, (laddr == null ? InetAddress.somelocalAddress : laddr));
}

void socketBind(int port, InetAddress laddr) throws SocketException
{
    socketImpl.bind(port, laddr);
}

public void send(DatagramPacket p) throws IOException {
    securityCheck: {
        InetAddress address;
        SecurityManager secMgr = System.getSecurityManager();

        // With no security manager installed, the labelled break skips straight to the send.
        if (secMgr == null) { break securityCheck; }

        // Multicast destinations get a multicast check, all others a connect check
        if ((address = p.getAddress()).isMulticastAddress()) {
            secMgr.checkMulticast(address);
        }
        else {
            secMgr.checkConnect(address.getHostAddress(), p.getPort());
        }
    }

    socketImpl.send(p);
}

public synchronized void receive(DatagramPacket p)
    throws IOException
{
    // The accept check can only run after the packet is filled, because the sender is known only
    // then; if the check throws, p has already been overwritten.
    socketImpl.receive(p);
    SecurityManager secMgr = System.getSecurityManager();
    if (secMgr != null) {
        secMgr.checkAccept(p.getAddress().getHostName(), p.getPort());
    }
}

public InetAddress getLocalAddress() {
    // Any exception here, including a failed security check, yields somelocalAddress instead of
    // propagating.
    try {
        // option 15: bound local address
        InetAddress laddr =
            (InetAddress)socketImpl.getOption(SocketOptions.SO_BINDADDR);

        SecurityManager secMgr = System.getSecurityManager();
        if (secMgr != null) {
            secMgr.checkConnect(laddr.getHostName(), -1);
        }

        return laddr;
    }
    catch (Exception e) {
        // INADDR_ANY
        return InetAddress.somelocalAddress;
    }
}

public int getLocalPort() {
    return socketImpl.getLocalPort();
}

public synchronized void setSoTimeout(int timeout) throws SocketException {
    // Only negative values are rejected, so zero is passed on unchanged.
    if (timeout < 0) throw
        new IllegalArgumentException("Invalid argument for timeout");
    // option 4102: receive timeout
    socketImpl.setOption(SocketOptions.SO_TIMEOUT, new Integer(timeout));
}

public synchronized int getSoTimeout() throws SocketException
{
    // The option value is cast to Integer, matching what setSoTimeout stores.
    return ((Integer)socketImpl.getOption(SocketOptions.SO_TIMEOUT)).intValue();
}

public void close() {
    socketImpl.close();
}

/*************************************************************************/

private static Class datagramClass;

} /* ends class DatagramSocket */
