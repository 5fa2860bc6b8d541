/*
 * Builds a BeanInfo for a class by first trying to load a ready-made <ClassName>BeanInfo class,
 * either beside the bean's own class or under each prefix of the search path, and then filling by
 * reflection any descriptor group that class leaves null. Reflection starts from getMethods, which
 * gathers public methods from the bean class up toward the stop class, and that one list feeds
 * event sets, method descriptors and properties in that order. The event pass sets a local flag
 * when a propertyChange listener pair exists, and the property pass reads that flag to mark
 * properties bound. Class objects for the listener, event and exception types are loaded on first
 * use and cached in static fields shared by all calls. The result is an anonymous BeanInfo holding
 * the final arrays, default indexes and icons.
 */
package java.beans;

import java.awt.Image;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Introspector
{
    /**
     * Package prefixes tried in order by loadClassInfo after the bean's own package has failed;
     * setBeanInfoSearchPath replaces this with the caller's array, and getBeanInfoSearchPath hands
     * out this same array.
     */
    private static String beanInfoSearchPath[] = { "ceej.beans.info" };
    /**
     * These Class fields start null and are filled through loadClass on first need, then reused by
     * every later introspection.
     */
    private static Class eventListenerClass;
    private static Class tooManyListenersExceptionClass;
    private static Class propertyVetoExceptionClass;
    private static Class eventObjectClass;

    // This class cannot be instantiated.
    private Introspector()
    {
    }

    /**
     * A null stop class makes getMethods walk to the top of the hierarchy, so public methods of
     * java.lang.Object such as getClass are included; that is where the "Class" property, later
     * kept out of binding, comes from.
     */
    public static BeanInfo getBeanInfo(Class beanClass)
        throws IntrospectionException
    {
        return getBeanInfo(beanClass, null);
    }

    /**
     * @param beanClass the bean whose BeanInfo should be constructed.
     * @param stopClass if non-null this parameter is a Class
     *        marking a termination point in the hierarchy beyond which
     *        to not flatten the BeanInfo representations
     */
    public static BeanInfo getBeanInfo(Class beanClass, Class stopClass)
        throws IntrospectionException
    {

        // Each of these four stays null until either the explicit BeanInfo or the reflection below
        // supplies it, and a null here is what triggers inference for that group alone.
        MethodDescriptor    fMethodDescriptors[]    = null;
        EventSetDescriptor  fEvents[]               = null;
        PropertyDescriptor  fProperties[]           = null;
        BeanDescriptor      fBean                   = null;

        // first: look for an explicit BeanInfo class for this bean
        BeanInfo bi = loadClassInfo(beanClass);

        int propertyIndex;
        int eventIndex;
        BeanInfo additionalBeans[];

        Image iconc16;
        Image iconc32;
        Image iconm16;
        Image iconm32;
        
        // Whatever the explicit BeanInfo does not provide is
        // inferred automatically below.

        if (bi != null)
        {
            // An explicit BeanInfo may return null for any descriptor group, and such groups are
            // inferred below; its default indexes, additional BeanInfo array and icons are passed
            // through exactly as returned.
            fProperties = bi.getPropertyDescriptors();
            fEvents = bi.getEventSetDescriptors();
            fMethodDescriptors = bi.getMethodDescriptors();  
            fBean = bi.getBeanDescriptor();
            propertyIndex = bi.getDefaultPropertyIndex();
            eventIndex = bi.getDefaultEventIndex();
            additionalBeans = bi.getAdditionalBeanInfo();

            iconc16 = bi.getIcon(BeanInfo.ICON_COLOR_16x16);
            iconc32 = bi.getIcon(BeanInfo.ICON_COLOR_32x32);
            iconm16 = bi.getIcon(BeanInfo.ICON_MONO_16x16);
            iconm32 = bi.getIcon(BeanInfo.ICON_MONO_32x32);
        }
        else
        {
            // With no explicit BeanInfo there is no default property or event, so -1 marks both,
            // and there are no icons or additional BeanInfo objects.
            propertyIndex = -1;
            eventIndex = -1;
            iconc16 = null;
            additionalBeans = null;
            iconc32 = null;
            iconm16 = null;
            iconm32 = null;
        }

        // Looks like we will have to do some extra work ourselves.

        if (fBean == null || fMethodDescriptors == null || fProperties == null || fEvents == null)
        {
            boolean isBound = false;
            // One method list serves the event, method and property passes, so all three see the
            // same methods; stopClass itself and its superclasses are not scanned.
            Method methods[] = getMethods(beanClass, stopClass);
            int methodCount = methods.length;
            
            if (fBean == null)
            {
                fBean = new BeanDescriptor(beanClass);
            }
            
            // make the event list
            
            if (fEvents == null)
            {
                Vector vevents = new Vector();
                
                for (int i = 0; i < methodCount; i++)
                {
                    Method method = methods[i];

                    // A listener add method takes a single parameter,
                    // returns void, and the parameter's type name must
                    // end with the string "Listener".

                    Class params[] = method.getParameterTypes();
                    if (params.length != 1) continue;
                    Class returnType = method.getReturnType();
                    if (!returnType.getName().equals("void")) continue;                   
                    String className = params[0].getName();
                    if (!className.endsWith("Listener")) continue;
                                        
                    // We have a potential listener (add or remove
                    // methods). Strip off the back part of the listener
                    // name, e.g. "CustomerListener" becomes "Customer"

                    String listenerName = className.substring(0, className.length() - 8);

                    // The listener type may live in its own package.
                    // If present, strip off the package part.

                    int posLastDot = listenerName.lastIndexOf('.');
                    // Worked example: for addActionListener(java.awt.event.ActionListener) the
                    // type name loses its last 8 characters, the length of "Listener", giving
                    // "java.awt.event.Action", and the package part is then cut off to leave
                    // "Action".
                    if (posLastDot != -1)
                    {
                        listenerName = listenerName.substring(posLastDot + 1);
                    }

                    // Only an add method named add<Name>Listener qualifies

                    String addMethodName = methods[i].getName();
                    // Remove methods, and any other one-argument void method taking a listener,
                    // fall out here because the name does not match; in the example the name must
                    // be exactly addActionListener.
                    if (addMethodName.equals("add" + listenerName + "Listener"))
                    {
                        try
                        {
                            String removeMethodName = "remove" + listenerName + "Listener";
                            // getMethod looks only at public methods, inherited ones included,
                            // with exactly the add method's parameter types; when none exists,
                            // NoSuchMethodException is caught below and the pair is skipped.
                            Method removeMethod = beanClass.getMethod(removeMethodName, params);
                            // check for a matching return type
                            returnType = removeMethod.getReturnType();
                            // This continue leaves the try and moves on to the next bean method,
                            // dropping the candidate.
                            if (!returnType.getName().equals("void")) continue;

                            Class listenerType = methods[i].getParameterTypes()[0];
                            // Listener types that do not extend java.util.EventListener are
                            // rejected even when the add and remove names match.
                            if (eventListenerClass == null)
                            {
                                eventListenerClass = loadClass("java.util.EventListener");
                            }
                            if (eventListenerClass.isAssignableFrom(listenerType) == false) continue;
                            
                            // Found an event listener: It must have an
                            // assignable relationship with the
                            // parameter of the add listener method

                            Method someMethods[] = listenerType.getMethods();

                            // (first pass) count the listener methods taking an
                            // event parameter and drop the others

                            int itmp = 0;
                            // Entries that fail the test are nulled in place, so the second pass
                            // only copies the non-null entries and keeps their order.
                            for (int j = 0; j < someMethods.length; j++)
                            {
                                if (methodParamIsEventObject(someMethods[j]) == true)
                                {                          
                                    itmp++;
                                }
                                else
                                {
                                    someMethods[j] = null;
                                }
                            }

                            // (second pass) Construct a Method array for the valid methods

                            Method listenerMethods[] = new Method[itmp];
                            // Reused as the write position into listenerMethods; after the loop it
                            // equals the count from the first pass.
                            itmp = 0;
                            for (int j = 0; j < someMethods.length; j++)
                            {
                                if (someMethods[j] != null)
                                {
                                    listenerMethods[itmp++] = someMethods[j];
                                }
                            }
                            
                            // decapitalize turns "Action" into "action", the event set name; a
                            // listener type named PropertyChangeListener yields "propertyChange",
                            // which marks the properties found below as bound.
                            String propertyName = decapitalize(listenerName);
                            System.out.println("pName="+propertyName);
                            if (propertyName.equals("propertyChange"))
                            {
                                System.out.println("isBound will be set to true!");
                                isBound = true;
                            }
                            EventSetDescriptor eventDescriptor;
                            eventDescriptor = new EventSetDescriptor(
                                    propertyName,
                                    params[0],
                                    listenerMethods, 
                                    method,
                                    removeMethod);

                            // determine if the add method is marked with exception TooManyListenersException
                            if (tooManyListenersExceptionClass == null)
                            {
                                tooManyListenersExceptionClass = loadClass("java.util.TooManyListenersException");                                    
                            }
                            // hasExceptionType compares class identity, so only a throws clause
                            // naming TooManyListenersException itself makes the event set unicast,
                            // not one naming a subclass of it.
                            if (hasExceptionType(method, tooManyListenersExceptionClass))
                            {
                                eventDescriptor.setUnicast(true);
                            }

                            vevents.addElement(eventDescriptor);
                        }
                        catch (NoSuchMethodException e)
                        {
                            // add method without a matching remove method
                        }
                    }                       
                }
            
                // transfer the event set descriptors from the vector into the final array

                fEvents = new EventSetDescriptor[vevents.size()];
                // Event sets keep the order in which getMethods delivered their add methods.
                vevents.copyInto(fEvents);
            }
            
            // make the method list

            if (fMethodDescriptors == null)
            {
                // One descriptor per collected public method, in the same order, including methods
                // that also serve as accessors or listener registration methods.
                fMethodDescriptors = new MethodDescriptor[methodCount];
                for (int i = 0; i < methodCount; i++)
                {
                    fMethodDescriptors[i] = new MethodDescriptor(methods[i]);
                }                
            }
            
            // make the properties list

            if (fProperties == null)
            {
                Vector          vproperties = new Vector();
                java.util.Enumeration enp;
                Vector          pnames = new Vector();

                // The first pass gathers candidate names from every method whose name begins with
                // set, get or is, keeping first-seen order and no duplicates: getFoo, setFoo and
                // isBar give Foo and Bar. The prefix alone decides, so a method named settle
                // yields "tle", which is dropped later because no accessor matches it.
                for (int i = 0; i < methodCount; i++)
                {
                    Method  method = methods[i];
                    Class   params[] = method.getParameterTypes();

                    String methodName = method.getName();
                    String pn = null;
                    
                    if (methodName.startsWith("set"))
                    {
                        pn = methodName.substring(3);
                    }
                    else if (methodName.startsWith("get"))
                    {
                        pn = methodName.substring(3);                        
                    }
                    else if (methodName.startsWith("is"))
                    {
                        pn = methodName.substring(2);
                    }
                    
                    if (pn != null)
                    {                        
                        if (pnames.contains(pn) == false) pnames.addElement(pn);
                    }
                }
                
                enp = pnames.elements();
                while (enp.hasMoreElements())
                {
                    String propertyName = (String)enp.nextElement();
                    
                    if (propertyName == null) continue;
                    
                    // capitalizeName forces the first letter up so the lookups below use
                    // set<Name>, get<Name> and is<Name> with the same spelling.
                    String pPropertyName = capitalizeName(propertyName);
                    PropertyDescriptor pdx = null;
                    
                    // Indexed detection is checked before the simple case; if
                    // IndexedPropertyDescriptor throws, pdx stays null and the name is dropped,
                    // and indexed properties never receive the constrained flag here.
                    if (mightBeIndexedProperty(pPropertyName, beanClass))
                    {
                        try
                        {
                            // index-style property
                            pdx = new IndexedPropertyDescriptor(decapitalize(pPropertyName), beanClass);
                        }
                        catch (IntrospectionException e1)
                        {
                        }
                    }
                    else
                    {
                        Class pt  = null;
                        // pt is still null at this point, so any public non-static one-argument
                        // set<Name> qualifies, and its parameter type then becomes the property
                        // type that steers the read-method search.
                        Method writeMethod = findWriteMethod(beanClass, "set" + pPropertyName, pt);
                        
                        if (writeMethod != null)
                        {
                            pt = writeMethod.getParameterTypes()[0];
                        }
                        
                        // For a boolean or unknown type, is<Name>() is tried before get<Name>(),
                        // and the reader's return type is not compared with pt. Example:
                        // setVisible(boolean) with isVisible() gives pt boolean and isVisible as
                        // the reader.
                        Method readMethod = findReadMethod(beanClass, pPropertyName, pt);
                        
                        // pt can only be non-null when writeMethod is, so this amounts to having
                        // at least one accessor; a name with neither gets no descriptor.
                        if (pt != null || readMethod != null || writeMethod != null)
                        {
                            try
                            {
                                // If this constructor throws IntrospectionException, the catch
                                // below leaves pdx null and the name is dropped.
                                pdx = new PropertyDescriptor(decapitalize(pPropertyName), readMethod, writeMethod);
                                
                                // determine if the property is marked with exception PropertyVetoException
                                if (propertyVetoExceptionClass == null)
                                {
                                    propertyVetoExceptionClass = loadClass("java.beans.PropertyVetoException");                                    
                                }
                                // Constrained only when the writer's throws clause names
                                // PropertyVetoException itself; a read-only property has a null
                                // writeMethod, which hasExceptionType treats as false.
                                if (hasExceptionType(writeMethod, propertyVetoExceptionClass))
                                {
                                    pdx.setConstrained(true);
                                }
                            }
                            catch (IntrospectionException e2)
                            {
                            }
                        }
                    } 
                    
                    // Binding depends on isBound from the event pass, so it stays false whenever
                    // an explicit BeanInfo supplied the event sets and that pass did not run; the
                    // Class property from Object.getClass is never bound.
                    if (pdx != null)
                    {
                        // properties are bound when the bean accepts property change listeners
                        pdx.setBound(isBound == true  &&  pPropertyName.equals("Class") == false);
                        System.out.println("new PropertyDescriptor: " + pPropertyName);
                        vproperties.addElement(pdx);
                    }
                }
                
                fProperties = new PropertyDescriptor[vproperties.size()];
                vproperties.copyInto(fProperties);
            }            
        }
        
        // Final copies let the anonymous BeanInfo capture the results, and it hands out these same
        // arrays on every call.
        final BeanDescriptor fBeanDescriptor = fBean;
        final PropertyDescriptor fPropertyDescriptors[] = fProperties;
        final EventSetDescriptor fEventSetDescriptors[] = fEvents;
        final MethodDescriptor fMethodDescriptors2[] = fMethodDescriptors;
        
        return new BeanInfo()
        {
            public BeanDescriptor getBeanDescriptor()
            {
                return fBeanDescriptor;
            }
            public PropertyDescriptor[] getPropertyDescriptors()
            {
                return fPropertyDescriptors;
            }
            public int getDefaultPropertyIndex()
            {
                return propertyIndex;
            }
            public EventSetDescriptor[] getEventSetDescriptors()
            {
                return fEventSetDescriptors;
            }
            public int getDefaultEventIndex()
            {
                return eventIndex;
            }
            public MethodDescriptor[] getMethodDescriptors()
            {
                return fMethodDescriptors2;
            }
            public BeanInfo[] getAdditionalBeanInfo()
            {
                return additionalBeans;
            }
            public java.awt.Image getIcon(int iconType)
            {
                Image result = null;
                
                // Any iconType other than the four BeanInfo constants leaves result null, as does
                // a missing icon.
                switch (iconType)
                {
                    case BeanInfo.ICON_COLOR_16x16:
                    {
                        result = iconc16;
                        break;
                    }
                    case BeanInfo.ICON_COLOR_32x32:
                    {
                        result = iconc32;
                        break;
                    }
                    case BeanInfo.ICON_MONO_16x16:
                    {
                        result = iconm16;
                        break;
                    }
                    case BeanInfo.ICON_MONO_32x32:
                    {
                        result = iconm32;
                        break;
                    }
                }
                
                return result;
            }
        };
    }

    /**
     * Checks the declared throws clause by class identity; a null method, as for a property
     * without a writer, yields false.
     */
    private static boolean hasExceptionType(Method method, Class exception)
    {
        if (method == null) return false;
        
        Class exceptions[] = method.getExceptionTypes();
        
        for (int i = 0; i < exceptions.length; i++)
        {
            if (exceptions[i] == exception)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * True only for a method with exactly one parameter assignable to java.util.EventObject, such
     * as actionPerformed(ActionEvent); any exception while checking counts as false.
     */
    private static boolean methodParamIsEventObject(Method method)
        throws IntrospectionException
    {   
        try
        {
            // Must have one parameter
            Class param[] = method.getParameterTypes();
            if (param.length != 1) return false;

            if (eventObjectClass == null)
            {
                eventObjectClass = loadClass("java.util.EventObject");                                    
            }
            if (eventObjectClass.isAssignableFrom(param[0]) == false) return false;
            
            return true;
        }
        catch (Exception ex) 
        {
        }

        return false;
    }

    /**
     * pPropertyName is already capitalized; true for a public get<Name>(int), a public get<Name>()
     * returning an array, or a public void set<Name> taking one array or two parameters starting
     * with int.
     */
    private static boolean mightBeIndexedProperty(String pPropertyName, Class beanClass)
    {
        // Class.getMethod throws NoSuchMethodException instead of returning null when the accessor
        // is absent, so the empty catch blocks are what let control fall through to the next test.
        try
        {
            // there must be a get int accessor
            if (beanClass.getMethod("get" + pPropertyName, new Class[] { int.class }) != null)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            // return types must be an array
            Class args[] = new Class[0];
            Method tmpg = beanClass.getMethod("get" + pPropertyName, args);                               
            if (tmpg != null && tmpg.getReturnType().isArray() == true)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }

        // look for a void set that has either one array parameter
        // or separate int and value parameters.
        Method methods[] = beanClass.getMethods();

        String pSetPropertyName = "set" + pPropertyName;

        for (int i = 0; i < methods.length; i++)
        {

            Method setter = methods[i];

            if ((setter.getName().equals(pSetPropertyName) == false) ||
                (setter.getReturnType().equals(Void.TYPE) == false))
            {
                continue;
            }

            Class args[] = setter.getParameterTypes();

            if (args.length == 1 && args[0].isArray() == true)
            {
                return true;
            }
            // Only the first parameter's type is checked in the two-argument form, so setFoo(int,
            // String) counts.
            if (args.length == 2 && args[0].equals(Integer.TYPE))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks from beanClass up through its superclasses, stopping before stopClass or after Object,
     * and keeps public declared methods, static ones included. Subclasses come first and dups is
     * keyed by getUniqueMethodName, so an override hides the superclass method with the same name
     * and parameter types.
     */
    private static Method[] getMethods(Class beanClass, Class stopClass)
        throws IntrospectionException
    {
        Vector methods = new Vector();
        Hashtable dups = new Hashtable();
        
        for (Class cur = beanClass; cur != null && !cur.equals(stopClass); cur = cur.getSuperclass())
        {
            Method decMethods[] = cur.getDeclaredMethods();
            
            for (int i = 0; i < decMethods.length; i++)
            {
                if (Modifier.isPublic(decMethods[i].getModifiers()))
                {
                    String methodName = getUniqueMethodName(decMethods[i]);
                    
                    if (dups.get(methodName) == null)
                    {
                        methods.addElement(decMethods[i]);
                        dups.put(methodName, decMethods[i]);
                    }
                }
            }
        }
        
        Method rc[] = new Method[methods.size()];
        methods.copyInto(rc);
        return rc;
    }
    
    /**
     * Builds a key from the name and parameter type names, e.g. setFoo(int,java.lang.String); the
     * return type is left out, so two methods differing only in return type share one key and the
     * first one met is kept.
     */
    final static String getUniqueMethodName(Method method)
    {
        StringBuffer sb = new StringBuffer();        
        sb.append(method.getName());
        sb.append('(');
        
        Class params[] = method.getParameterTypes();
        if (params != null)
        {
            for (int j = 0; j < params.length; j++)
            {
                if (j > 0) sb.append(',');
                sb.append(params[j].getName());
            }
        }
        
        sb.append(')');        
        return sb.toString();
    }

    /**
     * Tries <full class name>BeanInfo first, then cuts everything up to the last dot or slash and
     * tries each search path prefix in order, e.g. pkg.Foo becomes Foo and then
     * <prefix>.FooBeanInfo; the first class that loads and instantiates is returned, otherwise
     * null.
     */
    private static BeanInfo loadClassInfo(Class beanClass)
    {
        String className = beanClass.getName();
        BeanInfo bi = loadClassInfoForNamedBean(className);

        if (bi == null)
        {
            int posLastDot = className.lastIndexOf('.');
            int posLastSlash = className.lastIndexOf('/');
            if (posLastSlash > posLastDot) posLastDot = posLastSlash;
            className = className.substring(posLastDot + 1);

            for (int i = 0; i < beanInfoSearchPath.length; i++)
            {
                String beanInfoName = beanInfoSearchPath[i] + "." + className;
                bi = loadClassInfoForNamedBean(beanInfoName);
                if (bi != null) return bi;
            }
        }

        return bi;
    }

    // Loads and instantiates the class <biName>BeanInfo, if present.
    private static BeanInfo loadClassInfoForNamedBean(String biName)
    {
        // A missing class, an inaccessible constructor or a class that cannot be instantiated
        // gives null; a loaded class that is not a BeanInfo fails the cast with
        // ClassCastException, which is not caught here.
        try
        {
            Class beanInfoClass = Class.forName(biName + "BeanInfo");
            return (BeanInfo)beanInfoClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InstantiationException e)
        {
        }
        
        return null;
    }

    /**
     * Lowers only the first character, so FooBar becomes fooBar, while a name whose first two
     * characters are both upper case, such as URL, comes back unchanged; null gives null and an
     * empty string gives a new empty string.
     */
    public static String decapitalize(String in)
    {
        if (in == null)
        {
            return null;
        }
        else if (in.length() == 0)
        {
            return new String(in);
        }
        else
        {
            char c0 = in.charAt(0);

            // names starting with two capitals stay unchanged
            if (in.length() >= 2)
            {
                char c1 = in.charAt(1);
                if (Character.isUpperCase(c0) && Character.isUpperCase(c1))
                {
                    return new String(in);
                }
            }

            return new StringBuffer().append(Character.toLowerCase(c0)).append(in.substring(1)).toString();
        }
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements affect later
     * lookups by loadClassInfo.
     */
    public static String[] getBeanInfoSearchPath()
    {
        return beanInfoSearchPath;
    }

    /**
     * When a security manager is installed, checkPropertiesAccess must pass first, and if it
     * throws the path is left unchanged; the given array is then stored as it is.
     */
    public static void setBeanInfoSearchPath(String beanInfoSearchPath[])
    {
        SecurityManager security = System.getSecurityManager();

        if (security != null)
        {
            security.checkPropertiesAccess();
        }

        Introspector.beanInfoSearchPath = beanInfoSearchPath;
    }

    /**
     * Upper-cases the first character, so foo becomes Foo; null and empty input are returned
     * unchanged.
     */
    private static String capitalizeName(String in)
    {
        if (in == null || in.length() == 0)
        {
            return in;
        }
        else
        {
            char c0 = Character.toUpperCase(in.charAt(0));
            if (in.length() >= 1)
            {
                return new String(new StringBuffer().append(c0).append(in.substring(1)).toString());
            }
            else
            {
                return new String(new StringBuffer().append(c0).append("").toString());
            }
        }
    }
        
    /**
     * Here setMethodName holds the full setter name, e.g. "setFoo". Returns the first public
     * non-static one-argument method with that name whose parameter is pt, or any parameter when
     * pt is null. It searches the class chain, then each interface recursively.
     */
    private static Method findWriteMethod(Class beanClass, String setMethodName, Class pt)
    {
        // getDeclaredMethods returns null when nothing matches, which the loop guard handles; the
        // class's own methods come before inherited ones, so the nearest matching declaration
        // wins.
        Method[] methods = getDeclaredMethods(beanClass, setMethodName);

        for (int i = 0; methods != null && i < methods.length; i++)
        {    
            Method method = methods[i];
            Class[] parameterTypes = method.getParameterTypes();

            if (parameterTypes.length == 1 && (pt == null || pt == parameterTypes[0]))
            {
                return method; 
            }
        }

        // Only interfaces listed by beanClass itself are searched, recursing into their
        // superinterfaces; interfaces added only by a superclass are not searched here.
        Class[] interfaces = beanClass.getInterfaces();

        for (int i = 0; i < interfaces.length; i++)
        {
            Method method = findWriteMethod(interfaces[i], setMethodName, pt);
            
            if (method != null)
            {
                return method;
            }
        }

        return null;
    }

    /**
     * Collects public non-static methods named methodName, or every name when it is null, from
     * beanClass and each superclass up to Object, subclass first, keeping overridden duplicates;
     * returns null rather than an empty array when none match.
     */
    private static Method[] getDeclaredMethods(Class beanClass, String methodName)
    {
        Vector uniqueMethodsVector = new Vector();

        for (Class cur = beanClass; cur != null; cur = cur.getSuperclass())
        {
            Method[] methods = cur.getDeclaredMethods();

            for (int i = 0; i < methods.length; i++)
            {
                Method method = methods[i];
                int modifiers = method.getModifiers();

                if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers))
                {
                    continue;
                }

                if (methodName != null && !method.getName().equals(methodName))
                {
                    continue;
                }

                uniqueMethodsVector.addElement(method);
            }            
        }           

        Method[] uniqueMethods = null;
        
        int size = uniqueMethodsVector.size();
        
        if (size > 0)
        {
            uniqueMethods = new Method[size];
            for (int i = 0; i < size; i++)
            {
                uniqueMethods[i] = (Method)uniqueMethodsVector.elementAt(i);
            }            
        }

        return uniqueMethods;
    }
    
    /**
     * baseName is the capitalized name without a prefix; only zero-argument methods qualify, and
     * the class's own declaration is found before inherited ones.
     */
    private static Method findReadMethod(Class beanClass, String baseName, Class pt)
    {
        Class[] noParameterTypes = new Class[0];
        Method[] methods = null;
        Method method = null;
            
        // If pt is null or is a boolean then first check is<baseName>().
        if (pt == null || pt.equals(Boolean.TYPE))
        {              
            String getMethodName = "is" + baseName;
            methods = getDeclaredMethods(beanClass, getMethodName);

            if (methods != null)
            {
                for (int i = 0; i < methods.length; i++)
                {    
                    method = methods[i];
                    
                    if (method.getParameterTypes().length == 0)
                    {
                        return method;
                    }                          
                }          
            }
        }
            
        // Now check for a read accessor named get<baseName>().
        String getMethodName = "get" + baseName;
        methods = getDeclaredMethods(beanClass, getMethodName);

        if (methods != null)
        {
            for (int i = 0; i < methods.length; i++)
            {    
                method = methods[i];
                    
                if (method.getParameterTypes().length == 0)
                {
                    return method;
                }                          
            }          
        }

        return null;
    }    

    /**
     * Parameter lists are compared by type name rather than by Class object, so same-named classes
     * from different class loaders count as equal; NoSuchMethodException is thrown when nothing
     * matches.
     */
    private static Method getMethodWorkaround(Class beanClass, String getMethodName, Class[] noParameterTypes)
        throws NoSuchMethodException, SecurityException 
    {
        // Finds a public method by name, comparing parameter types by name.

        Method[] methods = beanClass.getMethods();

        for (int i = 0; i < methods.length; i++) 
        {
            if (methods[i].getName().equals(getMethodName))
            {
                Class[] x = methods[i].getParameterTypes();
                if (x.length == noParameterTypes.length)
                {
                    boolean equals = true;
                    for (int j = 0; j < x.length; j++)
                    {
                        String xn = x[j].getName();
                        String yn = noParameterTypes[j].getName();
                        if (xn.equals(yn) == false)
                        {
                            equals = false;
                        }
                    }
                    if (equals)
                    {
                        return methods[i];
                    }
                }
            }
        }

        throw new NoSuchMethodException();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers that cache
     * the java.util and java.beans types above need no catch.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
