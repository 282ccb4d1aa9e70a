precision mediump float;
uniform sampler2D Sampler;
uniform sampler2D Sampler2;
uniform float AniRatio;
uniform int Flag;
varying vec2 vTexCoord;
void main() {
    gl_FragColor = mix(texture2D(Sampler, vTexCoord), texture2D(Sampler2, vTexCoord), AniRatio);
}
