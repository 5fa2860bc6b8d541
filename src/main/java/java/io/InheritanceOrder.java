package java.io;

/**
  * One link of a chain of ObjectStreamClasses from the topmost superclass
  * down to a class (built by ObjectStreamClass.getInheritanceOrder()).
  */
class InheritanceOrder {
  // the class of this link
  ObjectStreamClass osClass;
  // the link of the next subclass, or null
  InheritanceOrder next;
  // true if the class has no local counterpart, so its data is skipped
  boolean skip;

  InheritanceOrder(ObjectStreamClass osClass, InheritanceOrder next) {
    this.osClass = osClass;
    this.next = next;
  }
}
