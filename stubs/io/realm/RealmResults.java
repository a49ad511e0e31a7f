/*
 * Stand-in for Realm's RealmResults: the stored objects a query found, as they were when it ran.
 */
package io.realm;

import java.util.ArrayList;

/**
 * Can be changed, unlike Realm's results, which throw UnsupportedOperationException.
 */
public class RealmResults<E> extends ArrayList<E> {
}
