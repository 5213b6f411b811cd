package com.talvetra.wowo.im;

import java.util.List;

/**
 * Gives the server address to connect to and hears how connecting to it went.
 */
public interface WowoimConnectionAddressProvider {
    Address getAddress();

    void connectSuccess(Address address);

    void connectFailed(Address address);

    void saveDirectAddress(Address address);

    void saveDirectAddressList(List<Address> list);
}
