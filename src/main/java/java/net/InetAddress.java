package java.net;

import ceej.lang.VMSupport;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An IPv4 address packed into an int, with the first octet in the top byte, plus an optional host
 * name. Equality and hash use only that int, so objects that differ only in name are equal.
 */
public final class InetAddress implements Serializable {

/*************************************************************************/


    /**
     * Enables caching of name lookups.
     */
    private static final boolean JAVA_NET_INETADDRESS_DNSCACHE = VMSupport.getSystemPropertyBool("java.net.inetaddress.dnscache");

    /* Name lookup cache, flushed once it is older than CACHED_LOOKUP_FLUSH_MS.
     */
    private static long      CACHED_LOOKUP_FLUSH_MS = 5 * 60000;   // 5 minutes worth of millis
    /**
     * Both caches share one creation timestamp. Once it is over 300000 ms old, the next store, or
     * the next getByNameImpl lookup, drops both tables.
     */
    private static Hashtable cachedLookupName;
    private static Hashtable cachedLookupAllNames;
    private static long      cachedLookupCreatedTimestamp; // used time millis;

    int address;
    String hostName;
    /**
     * When non-null, getAddress returns null instead of four bytes.
     */
    byte[] ipv6Address = null;
    /**
     * -1 means no "%n" scope was given to getByNameImpl.
     */
    int networkInterface = -1;


    private static boolean          SUPPORT_IPV6_COMPACTING = false;

/*************************************************************************/

/**
 * Returns true when IP address is a multicast address.
 * @return  true if ip address is a multicast address
 */
public boolean isMulticastAddress() {

    return (address >> 28 & 0x0F) == 0x0E;
}

/**
 * Return the hostname of an InetAddress object.
 *
 * @return the host name for this IP address, or if the operation is
 *  	not allowed by the security check, the textual
 *	representation of the host name.
 *
 */

public String getHostName() {

    return getHostNameImpl(true);
}

/**
 * Return the hostname of an InetAddress object.
 *
 * @return the host name for this IP address, or if the lookup fails
 *         or is not allowed by the security check, the textual
 *         representation of the address.
 */

String getHostNameImpl(boolean checkSecurity) {

    // A name already held is returned with no lookup and no security check.
    if (hostName == null) {
        try {
            byte[] addrAsBytes = new byte[4];

            // Example: address 0xC0A80001 gives the bytes 192, 168, 0, 1.
            addrAsBytes[0] = (byte)(0xff & ((address >> 24)));
            addrAsBytes[1] = (byte)(0xff & ((address & 0x00ff0000) >> 16));
            addrAsBytes[2] = (byte)(0xff & ((address & 0x0000ff00) >> 8));
            addrAsBytes[3] = (byte)(0xff & ((address & 0x000000ff)));

            // Reverse DNS lookup on the IP address
            hostName = nativeGetByAddr(addrAsBytes);

            if (checkSecurity) {
                SecurityManager sm = System.getSecurityManager();
                // Skipped while the manager is already inside a check, so a check that itself asks
                // for a host name does not recurse.
                if ((sm != null) && (!sm.getInCheck())) {
                    sm.checkConnect(hostName,-1);
                }
            }
        }
        catch (Exception e) {
            // The address lookup failed or was not allowed
            hostName = null;
        }
    }

    // Set the hostname to the IP address
    if (hostName == null) {
        // The dotted quad is stored as the name, so a failed or refused lookup is not retried and
        // the result is not null.
        hostName = getHostAddress();
     }

    return hostName;
}

/**
 * Return the raw IPv4 address bytes, or null for an IPv6 address.
 *
 * @return the four address bytes, most significant first
 * @see     java.net.InetAddress#getHostName()
 */
public byte[] getAddress() {

  // Return 4 bytes
    byte[] addr = null;
    // The bytes are rebuilt from the int into a new array on each call, so callers may change the
    // array freely.
    if (ipv6Address == null) {
        addr=new byte[4];
        fromInt(address, addr);
    }
    return addr;
}

public String getHostAddress() {

    byte[] addrAsBytes = getAddress();

    // dotted-quad form
    if (addrAsBytes.length == 4) {
        return ((addrAsBytes[0] & 0xff) + "." +
            (addrAsBytes[1] & 0xff) + "." +
            (addrAsBytes[2] & 0xff) + "." +
            (addrAsBytes[3] & 0xff));
    }

    else {
        throw new IllegalStateException("Unsupported address length");
    }
}

public int hashCode() {

    return address;
}

public boolean equals(Object obj) {

    if (!(obj instanceof InetAddress))
        return false;

    InetAddress addr = (InetAddress)obj;

    // Host name, ipv6Address and networkInterface play no part.
    return (addr.address == address);
}

public String toString() {

    String hostName = getHostName();
    String hostAddress = getHostAddress();

    if (hostName == null)
        return ('/' + hostAddress);
    else
        if (hostName.equals(hostAddress))
            return ('/' + hostName);
        else
            return (hostName + '/' + hostAddress);
}

/**
 * Creates a IPV4 (32-bit) InetAddress via an int
 * instead of a byte array.
 *
 * @param addr the IP address as an int.
 * @return an IP address.
 */
static InetAddress createIPV4Address(int addr) {
    // No name is set, so a later getHostName does a reverse lookup.
    InetAddress the = new InetAddress();
    the.address = addr;
    return the;
}

/**
 * Return an InetAddress object from a textual representation of
 * an IP address as a hostname or dotted quad.
 *
 * @param hostName the host name to look up
 * @return an IP address
 * @exception UnknownHostException If the hostname could not be resolved
 */

public static InetAddress getByName(String hostName)
    throws UnknownHostException {

    return getByNameImpl(hostName,true);
}

/**
 * Return an InetAddress object from a textual representation of
 * an IP address as a hostname or dotted quad.
 *
 * @param hostName the host name to look up
 * @return an IP address
 * @exception UnknownHostException If the hostname could not be resolved
 */

static InetAddress getByNameImpl(String hostName, boolean checkSecurity)
    throws UnknownHostException {

    // A null String indicates localhost!
    if (hostName == null || hostName.length() == 0) {
        return loopbackAddr;
    }

    InetAddress the = null;

    // Are we looking up IP address or hostname?
    if (isValidIP4(hostName)) {
        // Convert the IP address string to a byte array
        the = new InetAddress();
        // Dotted quads skip the security check and the cache. With no name set, getHostName later
        // does a reverse lookup.
        the.address = cvtDottedIP(hostName);
        return the;
    }
    if (hostName.startsWith("[") && hostName.endsWith("]")) {
        // "[name]" becomes "name" before the check, the cache key and the lookup.
        hostName = hostName.substring(1, hostName.length() - 1);
    }


    // Only names that need resolving reach this check; literal dotted quads have already returned
    // above.
    if (checkSecurity) {
        SecurityManager sm = System.getSecurityManager();
        if ((sm != null) && (!sm.getInCheck())) {
            sm.checkConnect(hostName,-1);
        }
    }

    // Avoid useless lookups
    if (JAVA_NET_INETADDRESS_DNSCACHE) {
        // Expiry is tested before reading, so a table over 300000 ms old is not read.
        if (System.currentTimeMillis() - cachedLookupCreatedTimestamp > CACHED_LOOKUP_FLUSH_MS) {
            cachedLookupAllNames = null;
            cachedLookupName = null;
        }
        Hashtable names = cachedLookupName;
        if (names != null) {
            the = (InetAddress)names.get(hostName);
            if (the != null) {
                return the;
            }
        }
    }

    // Use Domain Name Service lookup, splitting off a "%n" scope id

  String addressOnly = hostName;
  int scopedId = -1;

  // A '%' at index 0 is ignored. "host%3" resolves "host" with scope 3. If the suffix is not an
  // int, the whole text is resolved and the scope stays -1.
  int scopedOffset = hostName.lastIndexOf('%');
  if (scopedOffset > 0) {
    try {
      scopedId = Integer.parseInt(hostName.substring(scopedOffset+1));
      addressOnly = hostName.substring(0,scopedOffset);
    } catch (Exception ignore) { }
  }

    // A null result, or one not four bytes long, ends in UnknownHostException.
    byte[] addrAsBytes = nativeGetByName(addressOnly);

    // If we didn't throw an exception then we must be good
    if ((addrAsBytes != null) && (addrAsBytes.length == 4)) {
        // Convert byte array to a numeric address
        if (addrAsBytes.length == 4) {
            the = new InetAddress();
            the.address = 0;
            for (int idx = 0; idx < 4; idx++) {
                // Example: the bytes 10, 0, 0, 2 pack to 0x0A000002. The mask stops a negative
                // byte from setting higher bits.
                the.address <<= 8;
                the.address |= (0x00ff & addrAsBytes[idx]);
            }
            // The name is kept without the "%n" suffix, so getHostName returns it with no reverse
            // lookup.
            the.hostName = addressOnly;
            the.networkInterface = scopedId;
        }
        // An address equal to the local host is replaced by the shared localHost object, which
        // carries its own name.
        if ((localHost != null) && the.equals(localHost))
            the = localHost;

        if (JAVA_NET_INETADDRESS_DNSCACHE) {
            Hashtable names = cachedLookupName;
            if (names == null) {
                cachedLookupName = names = new Hashtable();
                cachedLookupCreatedTimestamp = System.currentTimeMillis();
            }
            // The key is the full text including any "%n", so "host" and "host%3" are cached
            // separately.
            names.put(hostName, the);
        }

        // Return the conversion
        return the;
    }
    else
        throw new UnknownHostException();
}



/**
 * Given the name of a host, returns an array of its IP addresses,
 * based on the configured name service on the system.
 *
 * @param hostName the name of the host
 * @return an array of all the IP addresses for a given host name
 *
 * @exception UnknownHostException If the hostname could not be resolved
 */

public static InetAddress[] getAllByName(String hostName)
    throws UnknownHostException {

    return getAllByNameImpl(hostName,true);

}

/**
 * Given the name of a host, returns an array of its IP addresses,
 * based on the configured name service on the system.
 *
 * @param hostName the name of the host
 * @return an array of all the IP addresses for a given host name
 *
 * @exception UnknownHostException If the hostname could not be resolved
 */

static InetAddress[] getAllByNameImpl(String hostName, boolean checkSecurity)
    throws UnknownHostException {

    // A null String indicates localHost
    if (hostName == null || hostName.length() == 0)
        hostName = "localhost";

    // Unlike getByNameImpl, a null or empty name is resolved by lookup as "localhost" rather than
    // returning loopbackAddr.
    InetAddress[] the;

    // Are we looking up IP address or hostName?
    if (isValidIP4(hostName)) {
        // Convert the IP address string to a byte array
        the = new InetAddress[1];
        the[0] = new InetAddress();
        the[0].address = cvtDottedIP(hostName);
        return the;
    }
    if (hostName.startsWith("[") && hostName.endsWith("]")) {
        hostName = hostName.substring(1, hostName.length() - 1);
    }
    if (checkSecurity && System.getSecurityManager() != null) {
        System.getSecurityManager().checkConnect(hostName,-1);
    }

    // Avoid useless lookups
    if (JAVA_NET_INETADDRESS_DNSCACHE) {
        Hashtable allNames = cachedLookupAllNames;
        if (allNames!=null) {
            if (allNames.get(hostName)!=null) {
                return (InetAddress[])allNames.get(hostName);
            }
        }
    }

    byte[][] result = nativeGetAllByName(hostName);
    // A null lookup result throws, as in getByNameImpl.
    if (result == null) {
        throw new UnknownHostException();
    }

    the = new InetAddress[result.length];

    // Resolve all our address array
    for (int i=0; i<result.length; i++) {
        // Each entry starts with a tag byte, and 4 means four IPv4 octets follow. For example, {4,
        // 10, 0, 0, 2} gives 0x0A000002. Any other tag throws.
        switch (result[i][0]) { //what type of address
            // Convert byte array to a numeric address
            case 4: {
                the[i] = new InetAddress();
                the[i].hostName = hostName;
                for (int idx = 1; idx < 5; idx++) {
                    the[i].address <<= 8;
                    the[i].address |= (0x00ff & result[i][idx]);
                }
                break;
            }
            default: {
                // Shouldn't be here!
                throw new IllegalStateException ("Found Address that is neither IPv4 nor IPv6");
            }
        }
    }
    if (JAVA_NET_INETADDRESS_DNSCACHE) {
        // Expiry is tested here only when storing; a fresh table restarts the shared clock.
        if (System.currentTimeMillis() - cachedLookupCreatedTimestamp > CACHED_LOOKUP_FLUSH_MS) {
            cachedLookupAllNames = null;
            cachedLookupName = null;
        }
        Hashtable allNames = cachedLookupAllNames;
        if (allNames == null) {
            cachedLookupAllNames = allNames = new Hashtable();
            cachedLookupCreatedTimestamp = System.currentTimeMillis();
        }
        // The same array is cached and handed to every later caller for this name, so callers
        // share it.
        allNames.put(hostName,the);
    }

    // Return the conversion
    return the;
}

  /**
   * A refused check falls back to the loopback address. The result becomes the shared localHost
   * unless an equal object is already held.
   */
  public static InetAddress getLocalHost() throws UnknownHostException {

    InetAddress the = null;
    try {
      String host = nativeGetLocalHost();

      // Check the address against the security manager...
      SecurityManager secMgr = System.getSecurityManager();

      if ((secMgr != null) && (!secMgr.getInCheck())) {
        secMgr.checkConnect(host,-1);
      }

      // getByName runs its own connect check as well. A null host name here ends at loopbackAddr.
      the = getByName(host);

    }
    catch(SecurityException e) {
      // fall back to the loopback address
      the = getByName(null);
    }

    if (the == null) {
      throw new UnknownHostException();
    }

    if ((localHost != null) && the.equals(localHost)) {
      the =  localHost;
    } else {
      localHost = the;
    }
    return the;
  }



  /**
   * Accepts only digits and exactly three dots, with each octet under 256. An empty octet counts
   * as 0 here, as in "12..3.4", but cvtDottedIP then rejects it with UnknownHostException.
   */
  private static final boolean isValidIP4(String ip) {

    // Never even consider anything less than "x.x.x.x"
    final int ipLen = ip.length();
    if(ipLen < 7)
      return false;

    // number of dots seen
    int dots = 0;
    // value of the current octet
    int d = 0;

    for(int i = 0; i < ipLen; i++) {
      final char c = ip.charAt(i);
      if('.' == c) {
        if(d >= 256)
          return false;
        d = 0;
        dots++;
      }
      else {
        if((c < '0') || (c > '9'))
          return false;
        // 48 is '0', so this adds the digit's value.
        d = d * 10 + (c - 48);
      }
    }
    return (3 == dots) && (d < 256);
  }

  private static final int toInt(byte b0, byte b1, byte b2, byte b3) {

    // b0 needs no mask because its sign-extended bits are shifted out: (byte)192 is -64, and -64
    // << 24 is 0xC0000000. The other bytes are masked so their sign bits cannot overwrite higher
    // octets.
    return (b0 << 24) | (b1 & 0xFF ) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF);
  }

  private static final void fromInt(int val, byte ip[]) {

    // Each cast keeps the low eight bits, so 0xC0A80001 gives -64, -88, 0, 1 (192, 168, 0, 1
    // unsigned).
    ip[0] = (byte) (val >> 24);
    ip[1] = (byte) (val >> 16);
    ip[2] = (byte) (val >> 8);
    ip[3] = (byte) (val);
  }

  /**
   * Converts a dotted IP (x.x.x.x) into its int equivalent
   *
   * @param ip The IP to convert
   * @return An int address
   * @exception UnknownHostException if IP address cannot be converted
   */
  private static final int cvtDottedIP(String ip)
    throws UnknownHostException {

    // octet values
    int b0 = 0;
    int b1 = 0;
    int b2 = 0;
    int b3 = 0;

    try {
      // A missing dot gives index -1, so substring throws and the catch turns that into
      // UnknownHostException.
      final int i1 = ip.indexOf('.');
      b0 = Integer.parseInt(ip.substring(0, i1), 10);
      ip = ip.substring(i1 + 1);
      final int i2 = ip.indexOf('.');
      b1 = Integer.parseInt(ip.substring(0, i2), 10);
      ip = ip.substring(i2 + 1);
      final int i3 = ip.indexOf('.');
      b2 = Integer.parseInt(ip.substring(0, i3), 10);
      ip = ip.substring(i3 + 1);
      b3 = Integer.parseInt(ip, 10);
    }
    catch(Exception e) {
      throw new UnknownHostException(ip);
    }

    // parseInt accepts a minus sign, so negative octets are caught here as well as values over
    // 255.
    if((b0 < 0) || (b0 > 255) ||
       (b1 < 0) || (b1 > 255) ||
       (b2 < 0) || (b2 > 255) ||
       (b3 < 0) || (b3 > 255)) {

      throw new UnknownHostException(ip);
    }

    // Pack the four octets into an int
    return toInt((byte) b0, (byte) b1, (byte) b2, (byte) b3);
  }
    /**
     * Converts a hex IPv6 address (optionally bracketed, with an optional
     * "%n" interface index) into its array of bytes.
     *
     * @param ip The IP to convert
     * @return the 16 address bytes, followed by the interface index as a
     *         17th byte when one is given, or null if the text is not valid
     * @exception UnknownHostException if IP address cannot be converted
     */
  private static final byte[] cvtHexIP6(String ip)throws UnknownHostException {
      char[] ca = ip.toLowerCase().toCharArray();
      int start = 0;
      int end = 0;
      byte [] addr=null;
      // Any character other than hex digits, ':', '%' and the brackets makes the result null.
      for(int i = 0; i < ca.length; i++) {
          switch(ca[i]) {
              case '[':
              {
                  if (i==0) {
                      start=1;
                  }
                  break;
              }
              case ']':
              {
                  if (i==ca.length-1)
                      end=i;
                  break;
              }
              case '%':
              case ':':
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9':
              case 'a':
              case 'b':
              case 'c':
              case 'd':
              case 'e':
              case 'f':
              {
                  continue;
              }
              default:
              {
                  return null;
              }
          }
      }
      if (start!=end)
          ip=ip.substring(start, end);
      // look for a "%n" interface index near the end
      int ifIdx=0;
      // '%' is sought only among the last three characters, so the index has at most two digits,
      // as in "fe80::1%12". A '%' at index 0 is not taken.
      for (int i=ip.length()-1; i>=0 && i>ip.length()-4; i--) {
          if (ip.charAt(i)=='%') {
              ifIdx=i;
              break;
          }
      }
      int addressByteOffset=0;
      if (ifIdx>0) {
          int intf=0;
          try {
              intf=Integer.parseInt(ip.substring(ifIdx+1));
          } catch (Exception e) {
              throw new IllegalArgumentException("Invalid Interface Exception");
          }
          if (intf>255) {
              throw new IllegalArgumentException("Interface Index must be less than 255");
          }
          ip=ip.substring(0, ifIdx);
          addr=new byte[17];
          // The interface index travels as a seventeenth byte after the 16 address bytes.
          addr[16]=(byte)intf;
      } else {
          addr=new byte[16];
      }

      int bidx=0;
      int i=0;
      boolean isLastWord=false;
      int dCol=-1;
      int prevIdx=-1;
      int idx;
      int val;
      // Parse the colon-separated words; an empty word marks the "::" gap.
      // More than one "::" is rejected.
      while (!isLastWord) {
          idx=ip.indexOf(':', prevIdx+1);
          if (idx==-1) {
              isLastWord=true;
              idx=ip.length();
          }
          i++;
          if (idx-prevIdx==1) {
            if (dCol!=-1) {
              return null;
            }
            // dCol records the word index where the gap starts.
            dCol=(addressByteOffset/2);
          } else {
            try {
              val=Integer.decode("0x"+ip.substring(prevIdx+1, idx)).intValue();

            }
            catch(NumberFormatException e) {
              return null;
            }
            addr[bidx++]=(byte)((val&0xFF00)>>8);
            addr[bidx++]=(byte)(val&0xFF);
          }
          addressByteOffset+=2;
          prevIdx=idx;
      }
      // Move the words after "::" to the end of the address, zero-filling the gap
      if (dCol!=-1) {
          // Example: "1::2" fills bytes 0-1 with word 1 and bytes 2-3 with word 2. npc is 1, so
          // word 2 moves to bytes 14-15 and its old place is zeroed, giving the words 1, 0, 0, 0,
          // 0, 0, 0, 2.
          int npc=i-dCol-1;
          int idx0=(dCol*2)+(npc*2)-1;
          int idx1=16-1;
          for (i=0; i<npc; i++) {
              addr[idx1--]=addr[idx0];
              addr[idx0--]=0;
              addr[idx1--]=addr[idx0];
              addr[idx0--]=0;
          }
      }
      return addr;
  }


  /**
   * Called only from initNetwork, which inited limits to once.
   */
  private static native void nativeInitNetwork();
   /**
    * Returns the local host's name, or null if it's not available.</p>
    * @return                     a <code>String</code> object naming this host
    * @exception  UnknownHostException if hostname could not be found
    */
  private static synchronized native String nativeGetLocalHost()
    throws UnknownHostException;
  /**
    * Do a domain name server lookup to return the IP address of a host name.</p>
    * Returns null if the name could not be resolved.</p>
    * This is the native version of the method.
    * @param                      hostName host name to look up
    * @return                     IP address for this host
    * @exception  UnknownHostException if hostname could not be found
    */
  private static synchronized native byte[] nativeGetByName(String hostName)
    throws UnknownHostException;

  private static synchronized native byte[][] nativeGetAllByName(String hostName)
    throws UnknownHostException;

  /**
   * Reverse lookup of four address bytes, most significant first.
   */
  private static synchronized native String nativeGetByAddr(byte[] ip)
    throws UnknownHostException;

  /**
   * Creates an InetAddress based upon the given byte array with
   * an optional hostname (with no IP address lookup being performed).
   *
   * @param hostName a hostname to associate with the IP address
   * @param addr the IP address taken as four bytes,
   *	with the MSB as the first element
   *
   * @exception  IllegalArgumentException if addr is not four bytes long
   */
   InetAddress(String hostName, byte[] addr) {

    this.hostName = hostName;
    if (addr.length == 4) {
      // toInt keeps addr[0] as the top octet.
      address = toInt(addr[0], addr[1], addr[2], addr[3]);

      } else {
          throw new   IllegalArgumentException("ipaddr[] must be 4 of 16 bytes in length");
      }
  }
    /**
     * Creates an InetAddress with an IP address with no hostname (no IP address
     * lookup performed). That is the equivalent of an address of zero (32
     * zeroes) which designates "any local interface".
     */
    InetAddress() {
    }

    InetAddress(int addr) {
        this.address = addr;
    }

    /**
     * Our default loopback address.
     */
   private static InetAddress loopbackAddr = new InetAddress("localhost", new byte[] {(byte)127, (byte)0, (byte)0, (byte)1});
    /**
     * Our Local host.
     */
   static InetAddress localHost;
   static InetAddress somelocalAddress = new InetAddress();
    /**
     * This must stay above the static block. Static initializers run in text order, so placed
     * below it this line would reset inited to false after initNetwork had set it.
     */
    private static boolean inited = false;


    /**
     * Necessary for Serialization
     */
    private static final java.lang.String[] skel_transientFields = {
      "inited",
    };
    /**
     * Re-runs the native setup after deserialization; inited keeps it to once.
     */
    void skel_restoreObject() { initNetwork(); }
    static {
          initNetwork();
    }
    static void initNetwork() {
        if (!inited) {
            nativeInitNetwork();
            inited = true;
        }
    }
    /**
     * Changing this value stops objects serialized with the current value from being read.
     */
    static final long serialVersionUID = 3286316764910316507L;

}
/* ends class InetAddress */
