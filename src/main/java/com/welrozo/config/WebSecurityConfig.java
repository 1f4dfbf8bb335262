/*
 * Builds one stateless security filter chain with CSRF off and no HTTP session. Users are
 * authenticated by a DAO provider that loads them through JwtUserDetailConfiguration and checks
 * BCrypt hashes. The sign-in filter sits before BasicAuthenticationFilter and the JWT filter right
 * after it, so a sign-in request is authenticated before the JWT filter sees it.
 */
package com.welrozo.config;

import com.welrozo.service.user.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Joins the security parts: sign-in on /api/v2/user/loginData with the user's name and
 * password (LoginAuthenticationFilter, checked against the users database through
 * JwtUserDetailConfiguration), then JwtAuthenticationFilter for the Bearer, Refresh-Bearer,
 * Opaque and Cluster headers of every other request. The /api paths need an authenticated user.
 */
@Configuration
@EnableWebSecurity
public class WebSecurityConfig {

	@Autowired
	private JwtUserDetailConfiguration jwtUserDetailConfiguration;

	@Autowired
	private JwtAuthenticationFilter jwtAuthenticationFilter;

	/**
	 * Injected as a lazy proxy that resolves UserService on first call, so the service need not
	 * exist when this configuration is built.
	 */
	@Lazy
	@Autowired
	private UserService userService;

	@Bean
	public PasswordEncoder passwordEncoder() {
		// Stored passwords must be BCrypt hashes; a plain-text stored value never matches.
		return new BCryptPasswordEncoder();
	}

	@Bean
	public DaoAuthenticationProvider authenticationProvider() {
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(jwtUserDetailConfiguration);
		// The call goes through the configuration proxy and returns the singleton encoder bean,
		// not a new instance.
		provider.setPasswordEncoder(passwordEncoder());
		return provider;
	}

	@Bean
	public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
		// Exposes the manager that Spring Security assembles as an injectable bean.
		return configuration.getAuthenticationManager();
	}

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// addFilterAfter takes its position from LoginAuthenticationFilter, which the
		// addFilterBefore call registers first, so those two calls must stay in this order.
		http.csrf().disable()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
				.and()
				.authenticationProvider(authenticationProvider())
				.authorizeRequests()
				.antMatchers("/api/**").authenticated()
				.anyRequest().permitAll()
				.and()
				.addFilterBefore(new LoginAuthenticationFilter(userService), BasicAuthenticationFilter.class)
				.addFilterAfter(jwtAuthenticationFilter, LoginAuthenticationFilter.class);
		return http.build();
	}
}
