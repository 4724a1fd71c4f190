package raltetia.MTBackpack.mlib.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import raltetia.MTBackpack.mlib.main.MLib;

/**
 * A string list stored under the key listname in the named config. Every call reloads the list
 * from that config, and every change writes the whole list back and saves the file.
 */
public class FileSavedStringList implements List<String> {

    private String listname;
    private MLib lib;
    private String configname;

    /**
     * Stores the list in the config named "data" unless another file is given.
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

    @Override
    public boolean add(String arg0) {
        // The change is made on the loaded list and then saved. The return value is the one from
        // that list.
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.add(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public void add(int arg0, String arg1) {
        List<String> nonbound = asNonFileBound();
        nonbound.add(arg0, arg1);
        saveInPlace(nonbound);
    }

    @Override
    public boolean addAll(Collection<? extends String> arg0) {
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.addAll(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public boolean addAll(int arg0, Collection<? extends String> arg1) {
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.addAll(arg0, arg1);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public void clear() {
        // Clearing writes a new empty list instead of removing the key, so the key stays set.
        List<String> list = new ArrayList<>();
        saveInPlace(list);
    }

    @Override
    public boolean contains(Object arg0) {
        return asNonFileBound().contains(arg0);
    }

    @Override
    public boolean containsAll(Collection<?> arg0) {
        return asNonFileBound().containsAll(arg0);
    }

    @Override
    public String get(int arg0) {
        return asNonFileBound().get(arg0);
    }

    @Override
    public int indexOf(Object arg0) {
        return asNonFileBound().indexOf(arg0);
    }

    @Override
    public boolean isEmpty() {
        return asNonFileBound().isEmpty();
    }

    /**
     * The iterator, list iterators and subList below work on a freshly loaded list. Changes made
     * through them are not written back to the file.
     */
    @Override
    public Iterator<String> iterator() {
        return asNonFileBound().iterator();
    }

    @Override
    public int lastIndexOf(Object arg0) {
        return asNonFileBound().lastIndexOf(arg0);
    }

    @Override
    public ListIterator<String> listIterator() {
        return asNonFileBound().listIterator();
    }

    @Override
    public ListIterator<String> listIterator(int arg0) {
        return asNonFileBound().listIterator(arg0);
    }

    @Override
    public boolean remove(Object arg0) {
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.remove(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public String remove(int arg0) {
        List<String> nonbound = asNonFileBound();
        String tst = nonbound.remove(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public boolean removeAll(Collection<?> arg0) {
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.removeAll(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public boolean retainAll(Collection<?> arg0) {
        List<String> nonbound = asNonFileBound();
        boolean tst = nonbound.retainAll(arg0);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public String set(int arg0, String arg1) {
        List<String> nonbound = asNonFileBound();
        String tst = nonbound.set(arg0, arg1);
        saveInPlace(nonbound);
        return tst;
    }

    @Override
    public int size() {
        return asNonFileBound().size();
    }

    @Override
    public List<String> subList(int arg0, int arg1) {
        return asNonFileBound().subList(arg0, arg1);
    }

    @Override
    public Object[] toArray() {
        return asNonFileBound().toArray();
    }

    @Override
    public <T> T[] toArray(T[] arg0) {
        return asNonFileBound().toArray(arg0);
    }

    /**
     * The cast is not checked. If the stored value is not a list of strings, this fails later, at
     * the point where the elements are used.
     */
    @SuppressWarnings("unchecked")
    public List<String> asNonFileBound() {
        checkIfExists();
        return (List<String>) lib.getConfigurationAPI().getConfig(configname).get(listname);
    }

    /**
     * When the key is missing, an empty list is stored and the file is saved at once, so even a
     * read can write to disk.
     */
    private void checkIfExists() {
        if (!lib.getConfigurationAPI().getConfig(configname).isSet(listname)) {
            lib.getConfigurationAPI().getConfig(configname).set(listname, new ArrayList<String>());
            lib.getConfigurationAPI().saveConfig(configname);
        }
    }

    public void saveInPlace(List<String> list) {
        lib.getConfigurationAPI().getConfig(configname).set(listname, list);
        lib.getConfigurationAPI().saveConfig(configname);
    }
}
