package com.talvetra.hdata.sensor;

class EmptyHolder {
}
