package com.torretix.products.util.pool;

/**
 * Creates, checks and destroys the resources of a ResourcePool. The pool calls createObject,
 * then initializeObject; validateObject before handing a resource out; uninitializeObject, then
 * destroyObject when it drops one.
 */
public abstract class ResourceFactory {

	protected abstract Resource createObject() throws PoolException;

	protected abstract boolean validateObject(Resource resource);

	protected abstract void destroyObject(Resource resource);

	protected abstract void initializeObject(Resource resource) throws PoolException;

	protected abstract void uninitializeObject(Resource resource);

}
