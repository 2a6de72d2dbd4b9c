package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.mapping.CollectionArrayType;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

/**
 * Helper class for defining the type of a CollectionArray
 */
public class CollectionHelper {
    /**
     * Interface for converting the collection to specific type
     */
    public interface CollectionHandler {
        int getSize(Object array);
        Iterator iterator(Object array);
        /**
         * Builds the declared collection or array type from the elements gathered in the list.
         */
        Object convert(List collection);
    }

    /**
     * Base handler that converts a list to an instance of the given collection class
     */
    static class BaseCollectionHandler implements CollectionHandler {
        Class type;

        BaseCollectionHandler(Class type) {
            this.type = type;
        }

        public int getSize(Object collection) {
            return ((Collection) collection).size();
        }

        /**
         * Needs a public no-argument constructor. Without one the plain list is returned only when
         * it is of the declared type; otherwise the failure is thrown.
         */
        public Object convert(List list) {
            try {
                Object o = type.newInstance();
                ((Collection) o).addAll(list);
                return o;
            } catch (Exception e) {
                if (!type.isInstance(list))
                    throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e).getMessageText(), e);
            }
            return list;
        }

        public Iterator iterator(Object collection) {
            // A null collection iterates as empty, as a null array does.
            return collection == null ? Collections.emptyIterator() : ((Collection) collection).iterator();
        }

    }

    /**
     * Handler that converts collection to a List
     */
    final static CollectionHandler ListHandler = new BaseCollectionHandler(List.class) {
        // Returns the same list without copying it. The List.class type is never instantiated
        // because convert is overridden.
        @Override
        public Object convert(List list) {
            return list;
        }
    };

    /**
     * Handler that converts collection to a HashSet
     */
    final static CollectionHandler HashSetHandler = new BaseCollectionHandler(List.class) {
        @Override
        public Object convert(List list) {
            // Duplicates collapse here. For example, [a, a, b] becomes a set of size 2.
            return new HashSet(list);
        }
    };

    /**
     * @param type -- Collection/Array Type
     * @return -- CollectionHandler
     */
    public static CollectionHandler create(CollectionArrayType type) {
        // Arrays are checked first. The other checks match exact classes only: LinkedList goes to
        // BaseCollectionHandler and is instantiated by reflection, while other interfaces cannot
        // be instantiated and get the list only where it is of their type.
        Class cls = (Class) type.javaClass();
        if (cls.isArray()) {
            return new ArrayHandler((Class) type.getComponentType().javaClass());
        } else if (List.class.equals(cls) || Collection.class.equals(cls)) {
            return ListHandler;
        } else if (Set.class.equals(cls) || HashSet.class.equals(cls)) {
            return HashSetHandler;
        } else {
            return new BaseCollectionHandler(cls);
        }
    }

    /**
     * Collection Handler that converts the Collection to an Array
     */
    static class ArrayHandler implements CollectionHandler {
        Class componentClass;

        /**
         * Constructor
         * @param componentClass -- componentClass of the Array
         */
        public ArrayHandler(Class componentClass) {
            this.componentClass = componentClass;
        }

        public int getSize(Object array) {
            return Array.getLength(array);
        }

        public Object convert(List list) {
            // For primitive component types Array.set unboxes each element, so a null element
            // throws IllegalArgumentException.
            Object array = Array.newInstance(componentClass, list.size());
            for (int i = 0; i < list.size(); i++)
                Array.set(array, i, list.get(i));
            return array;
        }

        public Iterator iterator(final Object array) {
            return new Iterator() {
                int index = 0;

                public boolean hasNext() {
                    // A null array iterates as empty, although getSize on null throws.
                    if (array == null || Array.getLength(array) == 0)
                        return false;
                    return index != Array.getLength(array);
                }

                public Object next() {
                    return Array.get(array, index++);
                }

                public void remove() {

                }
            };
        }


    }


}
