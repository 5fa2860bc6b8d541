package java.lang;

import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;

/**
 * The security manager installed when the property java.security.manager is
 * set but empty. System code is trusted and code that came through a class
 * loader is not: while a class loaded by a class loader is on the stack, each
 * check denies as SecurityManager does; otherwise it allows. Public members
 * may be reflected on by anyone.
 */
class DefaultSecurityManager extends SecurityManager {

  public void checkCreateClassLoader() {
    if (inClassLoader()) super.checkCreateClassLoader();
  }

  public void checkAccess(Thread t) {
    if (inClassLoader()) super.checkAccess(t);
  }

  public void checkAccess(ThreadGroup g) {
    if (inClassLoader()) super.checkAccess(g);
  }

  public void checkExit(int status) {
    if (inClassLoader()) super.checkExit(status);
  }

  public void checkExec(String cmd) {
    if (inClassLoader()) super.checkExec(cmd);
  }

  public void checkLink(String name) {
    if (inClassLoader()) super.checkLink(name);
  }

  public void checkRead(FileDescriptor fd) {
    if (inClassLoader()) super.checkRead(fd);
  }

  public void checkRead(String file) {
    if (inClassLoader()) super.checkRead(file);
  }

  public void checkRead(String file, Object context) {
    if (inClassLoader()) super.checkRead(file, context);
  }

  public void checkWrite(FileDescriptor fd) {
    if (inClassLoader()) super.checkWrite(fd);
  }

  public void checkWrite(String file) {
    if (inClassLoader()) super.checkWrite(file);
  }

  public void checkDelete(String file) {
    if (inClassLoader()) super.checkDelete(file);
  }

  public void checkConnect(String host, int port) {
    if (inClassLoader()) super.checkConnect(host, port);
  }

  public void checkConnect(String host, int port, Object context) {
    if (inClassLoader()) super.checkConnect(host, port, context);
  }

  public void checkListen(int port) {
    if (inClassLoader()) super.checkListen(port);
  }

  public void checkAccept(String host, int port) {
    if (inClassLoader()) super.checkAccept(host, port);
  }

  public void checkMulticast(InetAddress add) {
    if (inClassLoader()) super.checkMulticast(add);
  }

  public void checkMulticast(InetAddress add, byte ttl) {
    if (inClassLoader()) super.checkMulticast(add, ttl);
  }

  public void checkPropertiesAccess() {
    if (inClassLoader()) super.checkPropertiesAccess();
  }

  public void checkPropertyAccess(String key) {
    if (inClassLoader()) super.checkPropertyAccess(key);
  }

  /** Windows of code that came through a class loader get the warning. */
  public boolean checkTopLevelWindow(Object window) {
    return !inClassLoader();
  }

  public void checkPrintJobAccess() {
    if (inClassLoader()) super.checkPrintJobAccess();
  }

  public void checkSystemClipboardAccess() {
    if (inClassLoader()) super.checkSystemClipboardAccess();
  }

  public void checkAwtEventQueueAccess() {
    if (inClassLoader()) super.checkAwtEventQueueAccess();
  }

  public void checkPackageAccess(String pkg) {
    if (inClassLoader()) super.checkPackageAccess(pkg);
  }

  public void checkPackageDefinition(String pkg) {
    if (inClassLoader()) super.checkPackageDefinition(pkg);
  }

  public void checkSetFactory() {
    if (inClassLoader()) super.checkSetFactory();
  }

  public void checkMemberAccess(Class clazz, int which) {
    if (which != Member.PUBLIC && inClassLoader()) super.checkMemberAccess(clazz, which);
  }

  public void checkSecurityAccess(String target) {
    if (inClassLoader()) super.checkSecurityAccess(target);
  }
}
