/*
 * Stand-in for Realm's RealmList. A list that belongs to a stored object stores the objects
 * added to it (replacing a stored one with the same primary key), as a managed Realm list does.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();
    Realm realm;

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, managed(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed(element));
        modCount++;
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }

    private E managed(E element) {
        // Unlike a managed Realm list, this needs no write transaction.
        return realm != null && element instanceof RealmObject ? realm.store(element, true) : element;
    }
}
