package app.effect;

/**
 * 粒子存活回调方法
 */
public interface ParticleListener {
	
	/**
	 * 判断粒子是否仍处于存活状态，如果返回false 则调用onDeath方法。
	 * 
	 * @param p the owner particle.
	 */
	boolean isAlive(Particle p);

	/**
	 * 当粒子死亡时调用该方法。
	 * 
	 * @param p 舍弃了的粒子
	 */
	void onDeath(Particle p);

}
