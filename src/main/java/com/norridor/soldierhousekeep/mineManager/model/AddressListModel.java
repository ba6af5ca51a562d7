/*
 * Holds a list of ArrayDTO entries and an int state, each entry keeping six strings that include
 * address, isdefault and opname. The entry class is Serializable while the outer model is not, so
 * a single entry can be passed through Java serialization on its own.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;
import java.util.List;

public class AddressListModel {

    private List<ArrayDTO> Array;
    private int state;

    public List<ArrayDTO> getArray() {
        return Array;
    }

    public void setArray(List<ArrayDTO> Array) {
        this.Array = Array;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
     * removing or renaming a field here changes that value and stops entries serialized before the
     * change from being read back.
     */
    public static class ArrayDTO implements Serializable {

        private String address;
        private String housecode;
        private String id;
        private String isdefault;
        private String opmobile;
        private String opname;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHousecode() {
            return housecode;
        }

        public void setHousecode(String housecode) {
            this.housecode = housecode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(String isdefault) {
            this.isdefault = isdefault;
        }

        public String getOpmobile() {
            return opmobile;
        }

        public void setOpmobile(String opmobile) {
            this.opmobile = opmobile;
        }

        public String getOpname() {
            return opname;
        }

        public void setOpname(String opname) {
            this.opname = opname;
        }
    }
}
