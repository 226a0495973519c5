// Stand-in for React Native's Promise: the host implements it to receive a method's result.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);
}
