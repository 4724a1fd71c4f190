/*
 * Presents a string list stored under one key of a named MLib configuration as a java.util.List,
 * and keeps no elements in memory. Every read fetches the stored list afresh through
 * asNonFileBound. Every write fetches it, changes that list and hands it to saveInPlace, which
 * sets it back and saves the config file at once. checkIfExists stores and saves an empty list the
 * first time an unset key is touched, so reading an unset key gives an empty list.
 */
package raltetia.MTBackpack.mlib.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import raltetia.MTBackpack.mlib.main.MLib;

public class FileSavedStringList implements List<String> {

    private String listname;
    private MLib lib;
    private String configname;

    /**
     * Uses the configuration named data; the three-argument constructor names another one.
     */
    public FileSavedStringList(String listname, MLib lib) {
        this.listname = listname;
        this.lib = lib;
        this.configname = "data";
    }

    public FileSavedStringList(String listname, MLib lib, String file) {
        this.listname = listname;
        this.lib = lib;
        this.configname = file;
    }

    /**
     * Each mutation reads, changes and saves, with one file save per call. Adding n elements one
     * at a time saves n times, while addAll saves once.
     */
    @Override
    public boolean add(String element) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.add(element);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public void add(int index, String element) {
        List<String> nonbound = asNonFileBound();
        nonbound.add(index, element);
        saveInPlace(nonbound);
    }

    @Override
    public boolean addAll(Collection<? extends String> collection) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.addAll(collection);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public boolean addAll(int index, Collection<? extends String> collection) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.addAll(index, collection);
        saveInPlace(nonbound);
        return result;
    }

    /**
     * Writes a new empty list without reading the stored one first, and still saves the file.
     */
    @Override
    public void clear() {
        List<String> list = new ArrayList<>();
        saveInPlace(list);
    }

    @Override
    public boolean contains(Object object) {
        return asNonFileBound().contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return asNonFileBound().containsAll(collection);
    }

    @Override
    public String get(int index) {
        return asNonFileBound().get(index);
    }

    @Override
    public int indexOf(Object object) {
        return asNonFileBound().indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return asNonFileBound().isEmpty();
    }

    /**
     * Changes made through the returned iterator never pass through saveInPlace, so nothing in
     * this class saves them to the file.
     */
    @Override
    public Iterator<String> iterator() {
        return asNonFileBound().iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return asNonFileBound().lastIndexOf(object);
    }

    @Override
    public ListIterator<String> listIterator() {
        return asNonFileBound().listIterator();
    }

    @Override
    public ListIterator<String> listIterator(int index) {
        return asNonFileBound().listIterator(index);
    }

    @Override
    public boolean remove(Object object) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.remove(object);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public String remove(int index) {
        List<String> nonbound = asNonFileBound();
        String result = nonbound.remove(index);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.removeAll(collection);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        List<String> nonbound = asNonFileBound();
        boolean result = nonbound.retainAll(collection);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public String set(int index, String element) {
        List<String> nonbound = asNonFileBound();
        String result = nonbound.set(index, element);
        saveInPlace(nonbound);
        return result;
    }

    @Override
    public int size() {
        return asNonFileBound().size();
    }

    /**
     * As with the iterators, edits made through the sublist never reach saveInPlace.
     */
    @Override
    public List<String> subList(int fromIndex, int toIndex) {
        return asNonFileBound().subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return asNonFileBound().toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return asNonFileBound().toArray(array);
    }

    /**
     * The unchecked cast assumes the key holds a list of strings. A value that is not a list fails
     * at the cast, and a list of other types fails only when its elements are used as strings.
     */
    @SuppressWarnings("unchecked")
    public List<String> asNonFileBound() {
        checkIfExists();
        return (List<String>) lib.getConfigurationAPI().getConfig(configname).get(listname);
    }

    /**
     * Writes and saves only when the key is unset, so repeated calls cost just a lookup.
     */
    private void checkIfExists() {
        if (!lib.getConfigurationAPI().getConfig(configname).isSet(listname)) {
            lib.getConfigurationAPI().getConfig(configname).set(listname, new ArrayList<String>());
            lib.getConfigurationAPI().saveConfig(configname);
        }
    }

    /**
     * Stores the given list object under the key and saves the whole configuration file
     * immediately. It is public, so callers can also replace the list wholesale.
     */
    public void saveInPlace(List<String> list) {
        lib.getConfigurationAPI().getConfig(configname).set(listname, list);
        lib.getConfigurationAPI().saveConfig(configname);
    }
}
