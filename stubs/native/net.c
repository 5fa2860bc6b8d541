/*
 * Stands in for the VM's network natives: the resolver of java.net.InetAddress (IPv4) over the
 * host's C resolver (getaddrinfo/getnameinfo), and the UDP sockets of
 * java.net.PlainDatagramSocketImpl over BSD sockets. The socket is the impl's int fdNum; an
 * address is InetAddress's int address (first octet in the top byte).
 */
#include <jni.h>
#include <errno.h>
#include <poll.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <netinet/in.h>

static void unknownHost(JNIEnv *env, const char *name)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/net/UnknownHostException"), name);
}

/* The IPv4 addresses of name, one per entry; the caller frees the list. */
static struct addrinfo *lookup(JNIEnv *env, jstring hostName)
{
	struct addrinfo hints, *res = NULL;
	const char *name = (*env)->GetStringUTFChars(env, hostName, NULL);
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(name, NULL, &hints, &res) != 0)
		res = NULL;
	(*env)->ReleaseStringUTFChars(env, hostName, name);
	return res;
}

JNIEXPORT void JNICALL Java_java_net_InetAddress_nativeInitNetwork(JNIEnv *env, jclass c)
{
}

JNIEXPORT jstring JNICALL Java_java_net_InetAddress_nativeGetLocalHost(JNIEnv *env, jclass c)
{
	char name[256];
	if (gethostname(name, sizeof(name)) != 0) {
		unknownHost(env, "localhost");
		return NULL;
	}
	name[sizeof(name) - 1] = 0;
	return (*env)->NewStringUTF(env, name);
}

/* Four address bytes, most significant first, or null when the name does not resolve. */
JNIEXPORT jbyteArray JNICALL Java_java_net_InetAddress_nativeGetByName(JNIEnv *env, jclass c, jstring hostName)
{
	struct addrinfo *res = lookup(env, hostName);
	jbyteArray a;
	if (res == NULL)
		return NULL;
	a = (*env)->NewByteArray(env, 4);
	(*env)->SetByteArrayRegion(env, a, 0, 4, (jbyte *)&((struct sockaddr_in *)res->ai_addr)->sin_addr);
	freeaddrinfo(res);
	return a;
}

/* Each entry is the tag 4 followed by the four address bytes. */
JNIEXPORT jobjectArray JNICALL Java_java_net_InetAddress_nativeGetAllByName(JNIEnv *env, jclass c, jstring hostName)
{
	struct addrinfo *res = lookup(env, hostName), *p;
	jobjectArray all;
	int n = 0;
	if (res == NULL) {
		const char *name = (*env)->GetStringUTFChars(env, hostName, NULL);
		unknownHost(env, name);
		(*env)->ReleaseStringUTFChars(env, hostName, name);
		return NULL;
	}
	for (p = res; p != NULL; p = p->ai_next)
		n++;
	all = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "[B"), NULL);
	for (p = res, n = 0; p != NULL; p = p->ai_next, n++) {
		jbyte b[5] = {4};
		jbyteArray a = (*env)->NewByteArray(env, 5);
		memcpy(b + 1, &((struct sockaddr_in *)p->ai_addr)->sin_addr, 4);
		(*env)->SetByteArrayRegion(env, a, 0, 5, b);
		(*env)->SetObjectArrayElement(env, all, n, a);
		(*env)->DeleteLocalRef(env, a);
	}
	freeaddrinfo(res);
	return all;
}

JNIEXPORT jstring JNICALL Java_java_net_InetAddress_nativeGetByAddr(JNIEnv *env, jclass c, jbyteArray ip)
{
	struct sockaddr_in sa;
	char host[NI_MAXHOST];
	memset(&sa, 0, sizeof(sa));
	sa.sin_family = AF_INET;
	(*env)->GetByteArrayRegion(env, ip, 0, 4, (jbyte *)&sa.sin_addr);
	if (getnameinfo((struct sockaddr *)&sa, sizeof(sa), host, sizeof(host), NULL, 0, NI_NAMEREQD) != 0) {
		unknownHost(env, NULL);
		return NULL;
	}
	return (*env)->NewStringUTF(env, host);
}

static void throwErrno(JNIEnv *env, const char *cls)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, cls), strerror(errno));
}

static jfieldID field(JNIEnv *env, const char *cls, const char *name, const char *sig)
{
	return (*env)->GetFieldID(env, (*env)->FindClass(env, cls), name, sig);
}

static int fdOf(JNIEnv *env, jobject this)
{
	return (*env)->GetIntField(env, this, field(env, "java/net/PlainDatagramSocketImpl", "fdNum", "I"));
}

/* The int address of an InetAddress, 0 (any) for null. */
static jint addressOf(JNIEnv *env, jobject ia)
{
	return ia != NULL ? (*env)->GetIntField(env, ia, field(env, "java/net/InetAddress", "address", "I")) : 0;
}

static jobject newAddress(JNIEnv *env, jint address)
{
	jclass c = (*env)->FindClass(env, "java/net/InetAddress");
	jobject ia = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->SetIntField(env, ia, field(env, "java/net/InetAddress", "address", "I"), address);
	return ia;
}

static struct sockaddr_in sockaddr(jint address, jint port)
{
	struct sockaddr_in sa;
	memset(&sa, 0, sizeof(sa));
	sa.sin_family = AF_INET;
	sa.sin_addr.s_addr = htonl(address);
	sa.sin_port = htons(port);
	return sa;
}

JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_create(JNIEnv *env, jobject this)
{
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0)
		throwErrno(env, "java/net/SocketException");
	(*env)->SetIntField(env, this, field(env, "java/net/PlainDatagramSocketImpl", "fdNum", "I"), fd);
}

/* Binds to laddr (null: any) and lport (0: any); localPort becomes the port bound. */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_bind(JNIEnv *env, jobject this, jint lport, jobject laddr)
{
	struct sockaddr_in sa = sockaddr(addressOf(env, laddr), lport);
	socklen_t len = sizeof(sa);
	int fd = fdOf(env, this);
	if (bind(fd, (struct sockaddr *)&sa, len) != 0 || getsockname(fd, (struct sockaddr *)&sa, &len) != 0) {
		throwErrno(env, "java/net/BindException");
		return;
	}
	(*env)->SetIntField(env, this, field(env, "java/net/DatagramSocketImpl", "localPort", "I"), ntohs(sa.sin_port));
}

/* Sends p's data[offset, offset + length) to p's address and port. */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_send(JNIEnv *env, jobject this, jobject p)
{
	const char *dp = "java/net/DatagramPacket";
	jbyteArray data = (*env)->GetObjectField(env, p, field(env, dp, "data", "[B"));
	jint off = (*env)->GetIntField(env, p, field(env, dp, "offset", "I")), len = (*env)->GetIntField(env, p, field(env, dp, "length", "I"));
	struct sockaddr_in sa = sockaddr(addressOf(env, (*env)->GetObjectField(env, p, field(env, dp, "address", "Ljava/net/InetAddress;"))),
		(*env)->GetIntField(env, p, field(env, dp, "port", "I")));
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	ssize_t n = sendto(fdOf(env, this), b + off, len, 0, (struct sockaddr *)&sa, sizeof(sa));
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	if (n < 0)
		throwErrno(env, "java/io/IOException");
}

/* Waits up to the impl's timeout (ms, 0: no limit) for a datagram; it fills p's data from offset up
 * to length, and length, address and port become the datagram's. */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_receive(JNIEnv *env, jobject this, jobject p)
{
	const char *dp = "java/net/DatagramPacket";
	jbyteArray data = (*env)->GetObjectField(env, p, field(env, dp, "data", "[B"));
	jint off = (*env)->GetIntField(env, p, field(env, dp, "offset", "I")), len = (*env)->GetIntField(env, p, field(env, dp, "length", "I"));
	jint timeout = (*env)->GetIntField(env, this, field(env, "java/net/PlainDatagramSocketImpl", "timeout", "I"));
	struct pollfd pfd = {fdOf(env, this), POLLIN, 0};
	struct sockaddr_in sa;
	socklen_t salen = sizeof(sa);
	char buf[65536];
	ssize_t n;
	int r;
	while ((r = poll(&pfd, 1, timeout > 0 ? timeout : -1)) < 0 && errno == EINTR)
		;
	if (r == 0) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/net/SocketTimeoutException"), "Receive timed out");
		return;
	}
	if (r < 0 || (n = recvfrom(pfd.fd, buf, len < (jint)sizeof(buf) ? len : (jint)sizeof(buf), 0, (struct sockaddr *)&sa, &salen)) < 0) {
		throwErrno(env, "java/io/IOException");
		return;
	}
	(*env)->SetByteArrayRegion(env, data, off, n, (jbyte *)buf);
	(*env)->SetIntField(env, p, field(env, dp, "length", "I"), n);
	(*env)->SetIntField(env, p, field(env, dp, "port", "I"), ntohs(sa.sin_port));
	(*env)->SetObjectField(env, p, field(env, dp, "address", "Ljava/net/InetAddress;"), newAddress(env, ntohl(sa.sin_addr.s_addr)));
}

/* IP_MULTICAST_TTL. (libnet's natives of the host's own PlainDatagramSocketImpl take the names
 * setTTL/getTTL/join/leave, and HotSpot would find them first.) */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_setMulticastTTL(JNIEnv *env, jobject this, jint ttl)
{
	unsigned char t = ttl;
	if (setsockopt(fdOf(env, this), IPPROTO_IP, IP_MULTICAST_TTL, &t, sizeof(t)) != 0)
		throwErrno(env, "java/io/IOException");
}

JNIEXPORT jint JNICALL Java_java_net_PlainDatagramSocketImpl_getMulticastTTL(JNIEnv *env, jobject this)
{
	unsigned char t = 0;
	socklen_t len = sizeof(t);
	if (getsockopt(fdOf(env, this), IPPROTO_IP, IP_MULTICAST_TTL, &t, &len) != 0)
		throwErrno(env, "java/io/IOException");
	return t;
}

/* Joins (join true) or leaves the multicast group on the default interface. */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_membership(JNIEnv *env, jobject this, jobject group, jboolean join)
{
	struct ip_mreq m;
	m.imr_multiaddr.s_addr = htonl(addressOf(env, group));
	m.imr_interface.s_addr = htonl(INADDR_ANY);
	if (setsockopt(fdOf(env, this), IPPROTO_IP, join ? IP_ADD_MEMBERSHIP : IP_DROP_MEMBERSHIP, &m, sizeof(m)) != 0)
		throwErrno(env, "java/io/IOException");
}

JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_close(JNIEnv *env, jobject this)
{
	int fd = fdOf(env, this);
	if (fd >= 0)
		close(fd);
	(*env)->SetIntField(env, this, field(env, "java/net/PlainDatagramSocketImpl", "fdNum", "I"), -1);
}

/* 4 (SO_REUSEADDR): on when value is not 0; 16 (IP_MULTICAST_IF): the interface's int address. */
JNIEXPORT void JNICALL Java_java_net_PlainDatagramSocketImpl_setIntOption(JNIEnv *env, jobject this, jint opt, jint value)
{
	int on = value != 0, r;
	struct in_addr a = {htonl(value)};
	if (opt == 4)
		r = setsockopt(fdOf(env, this), SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
	else
		r = setsockopt(fdOf(env, this), IPPROTO_IP, IP_MULTICAST_IF, &a, sizeof(a));
	if (r != 0)
		throwErrno(env, "java/net/SocketException");
}

/* 15 (SO_BINDADDR): the bound int address; 16 (IP_MULTICAST_IF): the interface's int address. */
JNIEXPORT jint JNICALL Java_java_net_PlainDatagramSocketImpl_getIntOption(JNIEnv *env, jobject this, jint opt)
{
	struct sockaddr_in sa;
	struct in_addr a;
	socklen_t len = opt == 15 ? sizeof(sa) : sizeof(a);
	int r = opt == 15 ? getsockname(fdOf(env, this), (struct sockaddr *)&sa, &len)
		: getsockopt(fdOf(env, this), IPPROTO_IP, IP_MULTICAST_IF, &a, &len);
	if (r != 0)
		throwErrno(env, "java/net/SocketException");
	return ntohl(opt == 15 ? sa.sin_addr.s_addr : a.s_addr);
}
